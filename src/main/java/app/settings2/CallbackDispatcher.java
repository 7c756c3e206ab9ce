package app.settings2;

import androidx.viewpager2.widget.d_2;

import app.effect.AudioPlayer;
import app.effect.ui.DeckControls;
import app.mixer.AutoMixer;
import app.mixer.MixerListener;
import app.player2.MusicPlayer;
import audio.player.ListenerList;
import cue.CueController;
import cue.CuePoint;
import cue.LoopController;
import cue.PressCallback;
import player.PlayerListener;

/**
 * In accept, type 1 reports AutoMixer play state, 2 reports an auto mixer player's playing change and 4 reports a
 * MusicPlayer track change. Any other value reports a loop change. onPressChanged ignores type and
 * needs a DeckControls owner.
 */
public final class CallbackDispatcher implements ListenerList.ItemAction, PressCallback {
   public final int type;
   public final Object owner;

   public CallbackDispatcher(Object owner, int type) {
      this.type = type;
      this.owner = owner;
   }

   @Override
   public void accept(Object listener) {
      switch(this.type) {
      case 1:
         ((MixerListener)listener).onPlayStateChanged(((AutoMixer)this.owner).isPlaying());
         return;
      case 2:
         PlayerListener playerListener = (PlayerListener)listener;
         ((player.AudioPlayer)this.owner).getClass();
         playerListener.onPlayingChanged();
         return;
      case 4:
         MusicPlayer.PlayerListener trackListener = (MusicPlayer.PlayerListener)listener;
         MusicPlayer musicPlayer = (MusicPlayer)this.owner;
         trackListener.onTrackChanged(musicPlayer, musicPlayer.currentItem);
         return;
      default:
         LoopController.LoopListener loopListener = (LoopController.LoopListener)listener;
         LoopController loopController = (LoopController)this.owner;
         loopListener.onLoopChanged(loopController.index, loopController.loopState);
      }
   }

   @Override
   public boolean onPressChanged(boolean pressed) {
      CueController controller = ((DeckControls)this.owner).samplerController;
      boolean started = false;
      if (pressed) {
         // Jump to the cue and toggle playback
         CuePoint cue = controller.currentCue;
         d_2 host = controller.host;
         // An inactive deck is left alone. The result is true only when the deck was active and
         // not already playing.
         if (((AudioPlayer)host.a).isActive()) {
            AudioPlayer deckPlayer = (AudioPlayer)host.a;
            started = !deckPlayer.isPlaying();
            deckPlayer.seekTo(cue.position, started);
         }
         return started;
      }
      // Released: pause and return to the cue
      CuePoint cue = controller.currentCue;
      d_2 host = controller.host;
      // Release also does nothing on an inactive deck and always returns false.
      if (((AudioPlayer)host.a).isActive()) {
         AudioPlayer deckPlayer = (AudioPlayer)host.a;
         deckPlayer.pause();
         deckPlayer.seekTo(cue.position, false);
      }
      return false;
   }

   /**
    * flag is ignored, and this always builds type 2 for an auto mixer player.
    */
   public CallbackDispatcher(player.AudioPlayer owner, boolean flag) {
      this.type = 2;
      this.owner = owner;
   }
}
