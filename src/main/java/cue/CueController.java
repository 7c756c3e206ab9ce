/*
 * Keeps one player's cue state, a current cue plus eight lettered cue slots, and stores it per
 * audio path as a slash-separated string. loadCues moves to the main thread, then after a delay
 * queries the stored string on a pool thread and hands the parsed integers to applyCues. applyCues
 * moves back to the main thread, rewrites the positions in place and notifies listeners. saveCues
 * writes the values back out in the same order, and syncCue copies one edited cue into the other
 * player's controller when both hold equal audio.
 */
package cue;

import android.database.Cursor;
import android.graphics.Color;

import app.ui.action.RunnableTask;

import com.prisario.mix.data.AudioItem;

import io.StreamUtils;

import app.task.TaskScheduler;
import app.thread.ThreadPool;

import app.db3.AudioDao;

import java.util.ArrayList;

import app.consent.Utils;

import app.effect.PlayerManager;

import store.SaveCuesTask;

import app.audio.BackgroundTask;

import app.util3.CollectionUtils;
import app.util3.MainThreadHandler;

public final class CueController {

    public final int playerIndex;
    public final androidx.viewpager2.widget.d_2 host;

    public final CuePoint currentCue;
    public final ArrayList<CuePoint> cueList;
    public final ArrayList<CueListener> listeners = new ArrayList<>();

    public AudioItem audio;

    public interface CueListener {
        void onCuesChanged(CueController controller, ArrayList<CuePoint> cues, CuePoint currentCue);
    }

    public CueController(int index, androidx.viewpager2.widget.d_2 host) {
        this.playerIndex = index;
        this.host = host;

        // The current cue starts at position 0 and the lettered slots start at -1, the same values
        // applyCues resets them to before it reads stored data.
        currentCue = new CuePoint("", 0, Color.RED);

        ArrayList<CuePoint> cues = new ArrayList<>();
        cues.add(new CuePoint("A", -1, 0xFFFFC600));
        cues.add(new CuePoint("B", -1, 0xFF00B4FF));
        cues.add(new CuePoint("C", -1, 0xFF00A33A));
        cues.add(new CuePoint("D", -1, 0xFFC70092));
        cues.add(new CuePoint("E", -1, 0xFFFF7C25));
        cues.add(new CuePoint("F", -1, 0xFFDB2E2E));
        cues.add(new CuePoint("G", -1, 0xFFD8FF00));
        cues.add(new CuePoint("H", -1, 0xFF2659FF));
        cueList = cues;
    }

    public final void loadCues(AudioItem audio) {
        if (!ThreadPool.isMainThread()) {
            MainThreadHandler.getInstance().post(new RunnableTask(this, audio, 5));
            return;
        }
        this.audio = audio;

        final String threadName = "loadCuesData-" + playerIndex;
        // The task reads this.audio when it runs, not the argument, so a later loadCues call made
        // before the delay of 150 passes changes which audio is queried.
        TaskScheduler.postDelayed(threadName, () -> ThreadPool.getExecutor().execute(() -> {
            ArrayList<Integer> list = null;
            // With no audio set, list stays null and applyCues receives null.
            if (this.audio != null) {
                // load from db
                String cuesData = null;
                final AudioDao dao = AudioDao.getInstance();
                final String path = this.audio.path;
                Cursor cursor = null;
                try {
                    cursor = dao.getDatabase().rawQuery("select cues_data from audio where path = ?",
                            new String[]{path});
                    if (cursor != null && cursor.moveToNext()) {
                        cuesData = cursor.getString(0);
                    }
                } catch (Exception ignored) {
                    // query failed, cuesData stays null
                } finally {
                    StreamUtils.closeQuietly(cursor);
                    // Runs after every query attempt, including failed ones.
                    dao.releaseHelper();
                }
                list = new ArrayList<>();
                try {
                    // If no row was found, cuesData is null and split throws, so the catch leaves
                    // list empty. For example, "1200/3000/-1" yields [1200, 3000, -1].
                    final String[] tokens = cuesData.split("/");
                    for (String token : tokens) {
                        final int val = Utils.parseIntOr(0, token);
                        list.add(val);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            applyCues(list);
        }), 150L);
    }

    public final void notifyListeners() {
        for (CueListener listener : listeners) {
            listener.onCuesChanged(this, cueList, currentCue);
        }
    }

    /**
     * Index 0 of cues is the current cue, and indices 1 onward fill A through H in order. Missing
     * entries leave slots at -1, and values past the ninth are ignored. For example, [1200, 3000]
     * sets the current cue to 1200, A to 3000 and B through H to -1.
     */
    public final void applyCues(ArrayList<Integer> cues) {
        if (!ThreadPool.isMainThread()) {
            MainThreadHandler.getInstance().post(new BackgroundTask(this, cues, 6));
            return;
        }

        // Resetting first makes every apply a full replace, so positions from earlier data never
        // survive a new load.
        currentCue.position = 0;

        final ArrayList<CuePoint> cueList = this.cueList;
        for (CuePoint ai : cueList) {
            ai.position = -1;
        }
        if (!CollectionUtils.isEmpty(cues)) {
            // first is 'current cue'
            currentCue.position = cues.get(0);

            // skip first
            for (int i = 1, j = 0; i < cues.size() && j < cueList.size(); i++, j++) {
                final int pos = cues.get(i);
                final CuePoint ai = cueList.get(j);
                ai.position = pos;
            }
        }
        notifyListeners();
    }

    public final void saveCues() {
        if (audio == null) return;

        final ArrayList<CuePoint> cues = cueList;
        final StringBuilder sb = new StringBuilder();
        // Writes the current cue and then A through H, matching the order applyCues reads, for
        // example 1200/3000/-1/-1/-1/-1/-1/-1/-1. The string is then handed to SaveCuesTask on the
        // pool executor.
        sb.append(currentCue.position).append("/");
        for (int i = 0; i < cues.size(); i++) {
            final CuePoint cueAudio = cues.get(i);
            sb.append(cueAudio.position);
            if (i < cues.size() - 1) sb.append("/");
        }
        final String cuesData = sb.toString();
        final AudioItem audio = this.audio;
        ThreadPool.getExecutor().execute(new SaveCuesTask(audio, cuesData, 1));
    }

    public final void syncCue(CuePoint cue, boolean isCurrentCue) {
        // -2 marks the current cue. Otherwise indexOf gives the lettered slot's index in this
        // list, and the same index is updated in the other controller.
        final int thisIndex = isCurrentCue ? -2 : cueList.indexOf(cue);
        // Picks the other player: index 0 pairs with 1, and any other index pairs with 0.
        final int other = playerIndex != 0 ? 0 : 1;

        final CueController cpp = PlayerManager.getInstance().getChannel(other).pitchEffect;
        final AudioItem thisAudio = this.audio;
        final AudioItem otherAudio = cpp.audio;
        // Nothing is copied unless the other player holds audio equal to this one.
        if (otherAudio == null || !otherAudio.equals(thisAudio)) return;

        if (thisIndex == -2) {
            // sync currentCue
            cpp.currentCue.position = cue.position;
            cpp.notifyListeners();
        } else {
            final ArrayList<CuePoint> otherCueList = cpp.cueList;
            if (CollectionUtils.isOutOfBounds(thisIndex, otherCueList)) return;

            final CuePoint cueAudio = otherCueList.get(thisIndex);
            cueAudio.position = cue.position;
            cpp.notifyListeners();

        }
    }

}
