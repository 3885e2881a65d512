/*
 * Inflates four view bindings under the app theme and checks that each bound field is the view at
 * the matching id, include or position in the inflated tree.
 */
package app.ui.binding;

import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;

import com.galsario.remote.pcp.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Each binding inflates its own layout and finds every view that it binds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingInflateTest {

    @Test
    public void bindingsInflateTheirLayoutsAndFindTheirViews() {
        // Inflation runs under the app theme so that theme attributes used by the layouts resolve.
        ContextThemeWrapper context =
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout parent = new FrameLayout(context);

        // With attachToParent set to true, the binding's root becomes the parent's first child.
        FragmentPortalLoginBinding login = FragmentPortalLoginBinding.inflate(inflater, parent, true);
        assertSame(login.getRoot(), parent.getChildAt(0));
        // The edit field's grandparent must be emailLayout, which is the nesting the binding
        // expects.
        assertSame(login.emailLayout, login.emailEdit.getParent().getParent());
        assertSame(login.loginButton, login.getRoot().findViewById(R.id.login_button));

        ActivitySupportSessionListBinding list = ActivitySupportSessionListBinding.inflate(inflater);
        assertSame(list.ssList, list.getRoot().findViewById(R.id.ss_list));
        // noNetwork is the binding of an included layout. Its root carries the include's id in the
        // outer tree.
        assertSame(list.noNetwork.getRoot(), list.getRoot().findViewById(R.id.no_network));

        // The main screen's menu sits in a start drawer, which MainActivity opens and closes.
        MainActivityBinding main = MainActivityBinding.inflate(inflater);
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        // Opening without animation leaves the tree unchanged. settingLayout's parent must be the
        // drawer's second child.
        assertSame(main.settingLayout.getParent(), main.drawerLayout.getChildAt(1));

        FragBusinessProductBinding product = FragBusinessProductBinding.inflate(inflater);
        // A view inside a nested included binding is also reachable from the outer root by its id.
        assertSame(product.includedLayout.purchaseButton,
                product.getRoot().findViewById(R.id.purchase_btn));
    }
}
