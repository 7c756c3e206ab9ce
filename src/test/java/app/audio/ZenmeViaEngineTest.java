package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;

import com.prisario.zenmevia.activity.BeatMakerScreensTest;
import com.prisario.zenmevia.activity.ZenmeViaActivity;
import com.prisario.zenmevia.entity.Project;
import com.prisario.zenmevia.entity.SamplerItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.beat.db.ProjectDao;
import app.util.CommonUtils;
import dj.music.mix.audio.effect.mixer.R;
import project.LoadedProject;
import project.ProjectLoader;

/**
 * Beat maker: the start loads the default project with its 6 x 8 built-in samples; a channel
 * muted from the mixer tab of the beat maker, opened from home, is saved into the project and
 * comes back when it is loaded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZenmeViaEngineTest {

    @Test
    public void startLoadsDefaultProjectAndSavedChannelModeLoadsBack() throws Exception {
        ZenmeViaActivity screen = BeatMakerScreensTest.openFromHome();
        ZenmeViaEngine engine = ZenmeViaEngine.getInstance();
        assertEquals(1L, engine.getProject().getId());
        for (AudioChannel track : engine.tracks) {
            assertEquals(8, track.items.size());
        }
        SamplerItem a1 = (SamplerItem) engine.tracks[0].items.get(0);
        SamplerItem f8 = (SamplerItem) engine.tracks[5].items.get(7);
        assertEquals("beat/group/A1.wav", a1.getTitle());
        assertEquals("beat/group/F8.wav", f8.getTitle());
        assertTrue(a1.getDuration() > 0);
        assertEquals("Drums", engine.tracks[0].filePath);

        // The mixer tab shows the channels' volume panel
        ((ViewGroup) screen.findViewById(R.id.tool_items)).getChildAt(1).performClick();
        assertEquals(screen.trackList.container, screen.trackList.contentView.getParent());
        screen.trackList.channelItems[1].muteButton.performClick();
        assertEquals(2, engine.tracks[1].playState);
        // The save runs 500 ms later on the pool
        Project saved = null;
        for (int i = 0; i < 100 && (saved == null || saved.getData() == null); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            saved = ProjectDao.getInstance().findProject(1);
        }

        Context app = RuntimeEnvironment.getApplication();
        LoadedProject loaded = new ProjectLoader(app, saved).load();
        assertEquals(1, loaded.projectDataModel.getChannelData()[1].getMode());
        assertEquals(0, loaded.projectDataModel.getChannelData()[0].getMode());
        engine.tracks[1].setPlayState(1);
        engine.applyProject(app, saved, loaded);
        assertEquals(2, engine.tracks[1].playState);
        assertEquals(1, engine.tracks[0].playState);
    }

    /** Later tests in this JVM run on a new app clock: a click time of this one must not hold them back. */
    @After
    public void forgetLastClick() {
        CommonUtils.lastActionTime = 0L;
    }
}
