package app.stream;

import com.dorvaro.mirror.PlayerActivity;

/**
 * Deferred call that opens a stream on PlayerActivity. The four strings are passed in constructor
 * order whatever the variant, and a7.i_2.c is returned.
 */
public final class PlayerAction implements m7.a_2 {
    public final int variant;
    public final PlayerActivity playerActivity;
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;

    public PlayerAction(PlayerActivity playerActivity, String str, String str2, String str3, String str4, int i) {
        this.variant = i;
        this.playerActivity = playerActivity;
        this.first = str;
        this.second = str2;
        this.third = str3;
        this.fourth = str4;
    }

    @Override
    public final Object b() {
        switch (this.variant) {
            case 0:
                PlayerActivity playerActivity = this.playerActivity;
                int i = PlayerActivity.INITIAL_STATE;
                playerActivity.openStream(this.first, this.second, this.third, this.fourth);
                return a7.i_2.c;
            default:
                PlayerActivity playerActivity2 = this.playerActivity;
                int i2 = PlayerActivity.INITIAL_STATE;
                playerActivity2.openStream(this.first, this.second, this.third, this.fourth);
                return a7.i_2.c;
        }
    }
}
