package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.baidu.dutube.api.SearchController;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.data.model.ClipInfo;
import com.baidu.dutube.data.model.VideoCategory;
import com.baidu.dutube.data.model.VideoItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own search request, against the local server, parsed by the app's own parser. */
@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {
    private LocalServer server;
    private EventBus bus;
    private SearchController.SearchEvent answer;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("scb4", "http://localhost:" + server.getPort()).commit();
        bus = MediaCacheManager.getInstance().getEventBus();
        bus.register(this);
    }

    @After
    public void tearDown() {
        bus.unregister(this);
        server.stop();
    }

    public void onEventMainThread(SearchController.SearchEvent event) {
        answer = event;
    }

    @Test
    public void searchAnswersEachWordWithTheVideosThatMatchIt() throws Exception {
        assertEquals(Arrays.asList("v05", "v24"), search("cat"));
        assertEquals(Arrays.asList("v21", "v23"), search("minecraft"));
    }

    private List<String> search(String word) throws Exception {
        answer = null;
        bus.post(new SearchController.SearchRequest(null, this, 0, word));
        for (long end = System.currentTimeMillis() + 20000; answer == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(answer);
        assertTrue(answer.success);
        List<String> ids = new ArrayList<String>();
        for (VideoItem v : ((ClipInfo) answer.data).items) {
            StringBuilder text = new StringBuilder(v.title + " " + v.description);
            for (VideoCategory t : v.getTags()) {
                text.append(' ').append(t.name);
            }
            assertTrue(text + " lacks " + word, text.toString().toLowerCase().contains(word));
            ids.add(v.urlId);
        }
        return ids;
    }
}
