/*
 * Holds an activity and four strings from construction and passes them to openStream on every
 * invoke. Because the fields are final, each call reopens the same stream with the same values,
 * and both variants behave the same way.
 */
package app.stream;

import com.dorvaro.mirror.PlayerActivity;

/**
 * Deferred call that opens a stream on PlayerActivity. The four strings are passed in constructor
 * order whatever the variant, and kotlin.Unit.INSTANCE is returned.
 */
public final class PlayerAction implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final PlayerActivity playerActivity;
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;

    /**
     * The variant comes last here, after the four strings.
     */
    public PlayerAction(PlayerActivity playerActivity, String str, String str2, String str3, String str4, int i) {
        this.variant = i;
        this.playerActivity = playerActivity;
        this.first = str;
        this.second = str2;
        this.third = str3;
        this.fourth = str4;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                PlayerActivity playerActivity = this.playerActivity;
                int i = PlayerActivity.INITIAL_STATE;
                playerActivity.openStream(this.first, this.second, this.third, this.fourth);
                return kotlin.Unit.INSTANCE;
            default:
                PlayerActivity playerActivity2 = this.playerActivity;
                int i2 = PlayerActivity.INITIAL_STATE;
                playerActivity2.openStream(this.first, this.second, this.third, this.fourth);
                return kotlin.Unit.INSTANCE;
        }
    }
}
