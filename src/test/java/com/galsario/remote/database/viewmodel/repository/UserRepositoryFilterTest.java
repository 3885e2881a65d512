/*
 * Three users are written with getDeviceDao().replaceUser, and UserRepository.findByKey then reads
 * them back with three UserFilter values. All database work, writes and reads alike, goes through
 * on(), which runs it on one worker thread and blocks the test until it returns.
 */
package com.galsario.remote.database.viewmodel.repository;

import static org.junit.Assert.assertEquals;

import com.galsario.remote.database.UserFilter;
import com.galsario.remote.database.room.ServerRoomDatabase;
import com.galsario.remote.database.room.User;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserRepositoryFilterTest {

    /** The account filter: sso picks by flag, containPwdNull=false keeps only accounts with a saved password. */
    @Test
    public void accountFilterBySsoAndPassword() throws Exception {
        // The repository is built on the test thread, but every call on it below runs on the
        // worker.
        UserRepository repository = new UserRepository(RuntimeEnvironment.getApplication());
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            on(worker, () -> {
                ServerRoomDatabase db = ServerRoomDatabase.getInstance(RuntimeEnvironment.getApplication());
                // The three users cover sso with a password, sso without a password, and a
                // password without sso.
                db.getDeviceDao().replaceUser(user("f-sso-pwd", true, "x"));
                db.getDeviceDao().replaceUser(user("f-sso", true, null));
                db.getDeviceDao().replaceUser(user("f-pwd", false, "y"));
                return null;
            });
            // With sso true and no password rule, both sso accounts match, whether or not they
            // have a password.
            assertEquals(Set.of("f-sso-pwd", "f-sso"), ids(on(worker, () -> repository.findByKey(new UserFilter(null, true, null)))));
            // Adding containPwdNull false drops f-sso, whose password is null.
            assertEquals(Set.of("f-sso-pwd"), ids(on(worker, () -> repository.findByKey(new UserFilter(null, true, false)))));
            // With sso left null, the sso flag no longer filters, so f-sso-pwd and f-pwd, the two
            // accounts with a password, remain.
            assertEquals(Set.of("f-sso-pwd", "f-pwd"), ids(on(worker, () -> repository.findByKey(new UserFilter(null, null, false)))));
        } finally {
            // The worker is shut down in finally, so its thread ends even when an assertion fails.
            worker.shutdown();
        }
    }

    private static User user(String id, boolean sso, String pwd) {
        User user = new User(id);
        user.sso = sso;
        user.pwd = pwd;
        return user;
    }

    private static <T> T on(ExecutorService worker, Callable<T> call) throws Exception {
        // get() rethrows a failure inside the call, wrapped in an ExecutionException, which makes
        // the test fail.
        return worker.submit(call).get();
    }

    private static Set<String> ids(List<User> users) {
        // Only ids with the f- prefix are kept, so other users in the same database do not change
        // the sets. Set equality ignores order, so the comparison works whatever order the query
        // returns.
        Set<String> ids = new TreeSet<>();
        for (User user : users) {
            if (user.userId.startsWith("f-")) {
                ids.add(user.userId);
            }
        }
        return ids;
    }
}
