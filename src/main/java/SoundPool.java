/*
 * Keeps up to four Player2 sound channels with a use stamp each, and every access to them goes
 * through ThreadGate.acquire and release. put stores a player with an increasing stamp, findSlot
 * picks a slot to reuse and stops or closes its old player, and remove clears a slot. As a
 * PlayerListener, it stops the matching player when playback ends and restarts a repeating
 * VolumeControl2 channel. The static methods set VolumeControl2's muted flag.
 */
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundPool implements PlayerListener {

    public Player2 channels[] = new Player2[4];
    public int stamps[];
    public int counter;

    public final void remove(Player2 player) {
        ThreadGate.acquire();
        for(int i = 0; i < 4; i++) {
            if(channels[i] == player) {
                channels[i] = null;
                break;
            }
        }
        ThreadGate.release();
    }

    /*
     * Returns a free slot if one is wanted, otherwise the oldest slot,
     * preferring those already holding a sound with the same name.
     */
    public final int findSlot(boolean preferExact, String name) {
        // s holds the lowest cost found so far. If no free slot is wanted and every slot is empty,
        // idx stays -1.
        int s = Integer.MAX_VALUE;

        int idx = -1;
        Player2 chan[] = channels;

        ThreadGate.acquire();
        for (int i = 0; i < 4; i++) {
            if (chan[i] == null) {
                if (preferExact) {
                    ThreadGate.release();
                    return i;
                }
            } else {
                // Cost is the stamp plus a large penalty when the stored name is a different
                // String object, so a same-name slot wins over any other. For example, the same
                // name at stamp 9 costs 9, while another name at stamp 2 costs 1879048194.
                int cost = stamps[i] + ((chan[i].name == name) ? 0 : 1879048192);
                if (cost < s) {
                    s = cost;
                    idx = i;
                }
            }
        }

        if(idx != -1) {
            Player2 oc= chan[idx];
            // A chosen player that is also held by VolumeControl2 channel 0 is only stopped, and
            // any other is closed.
            for(int i = 0; i < 1; i++) {
                if(VolumeControl2.getInstance().channels[i].core.player == oc) {
                    oc.stop();
                    ThreadGate.release();
                    return idx;
                }
            }

            oc.close();
        }

        ThreadGate.release();
        return idx;
    }

    public final void put(Player2 player, int idx) {
        ThreadGate.acquire();
        channels[idx] = player;
        // Each put takes the next counter value, so a smaller stamp marks an older entry.
        stamps[idx] = counter++;
        ThreadGate.release();
    }

    public SoundPool() {
        stamps = new int[4];
    }


    public final void playerUpdate(Player player, String event, Object data) {
        Player2 chan[] = channels;

        if(event == "endOfMedia" || event == "stopped") {
            int limits[] = {1, 4};

            ThreadGate.acquire();
            if(player.getState() == 300) { // STARTED

                // Pass 0 checks VolumeControl2 channel 0 and pass 1 checks the four pool channels.
                // The first wrapper around the reporting player is stopped, and the lock is
                // released before returning.
                for(int i = 0; i < limits.length; i++) {
                    for(int j = 0; j < limits[i]; j++) {
                        Player2 current = null;

                        if(i == 0)
                            current = VolumeControl2.getInstance().channels[j].core.player;
                        else
                            current = chan[j];

                        if(current != null && current.player == player) {
                            current.stop();

                            if(VolumeControl2.getInstance().channels[j].isRepeating())
                                VolumeControl2.getInstance().channels[j].startPlaying();

                            ThreadGate.release();
                            return;
                        }
                    }
                }
            }
            ThreadGate.release();
        }
    }

    public static void setSoundMuted(boolean state) {
        VolumeControl2.getInstance().muted = state;
        if(state)
            VolumeControl2.getInstance().stopChannels();
    }

    public static boolean isSoundMuted() {
        return VolumeControl2.getInstance().muted;
    }

}
