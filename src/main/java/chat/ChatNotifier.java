/*
 * Contract for reporting one incoming chat message from a server.
 */
package chat;

import androidx.annotation.NonNull;

import com.galsario.remote.bean.ServerBean2;

public interface ChatNotifier {
    void notify(@NonNull ServerBean2 bean, String message);

}
