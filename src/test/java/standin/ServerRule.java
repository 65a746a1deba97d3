// The platform server stand-in as a class rule: listens (HTTP 18080, gateway 18081) before the class's first test
// creates the Application and stops after its last test.
package standin;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.lannoria.basic.LoginActivity;
import com.lannoria.platform.ZGPlatform;

import standin.server.PlatformServer;

public class ServerRule extends PlatformServer implements TestRule {
    public ServerRule() {
        super(18080);
    }

    @Override
    public Statement apply(Statement base, Description description) {
        // The finally makes a failing or throwing test still reach stop(), so the server is up
        // exactly while base runs.
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                // start() sits outside the try, so if it throws, base never runs and stop() is not
                // called.
                start();
                try {
                    base.evaluate();
                } finally {
                    stop();
                }
            }
        };
    }

    /** The requests received for that path, oldest first. */
    public List<Map<String, String>> requests(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> r : requests()) {
            // This is an exact equals on the "path" entry, so a request recorded without one never
            // matches; a null path argument throws.
            if (path.equals(r.get("path"))) found.add(r);
        }
        return found;
    }

    /** The last request received for that path, or null. */
    public Map<String, String> last(String path) {
        List<Map<String, String>> found = requests(path);
        // requests(path) keeps arrival order, so the last element is the newest; an empty list
        // gives null rather than an exception.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** Launches the app and runs the looper until the platform's init has succeeded (at once when an earlier test's did). */
    public void launch(Host host) {
        host.launch(LoginActivity.class, null);
        // The method reference binds the ZGPlatform instance once, at this call, and until polls
        // its hasInitDefault up to the 5000 limit.
        host.until(ZGPlatform.getInstance()::hasInitDefault, 5000);
    }
}
