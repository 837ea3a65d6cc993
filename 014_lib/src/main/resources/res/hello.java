package %P(packageName);

import com.belravan.penlet.Penlet;
import com.belravan.penlet.PenletStateChangeException;

/**
 * The penlet %P(appName).
 */
public class %P(className) extends Penlet {
%T(hasDisplay)[
    private Display display;
    private ScrollLabel label;
]%T(hasImage)[    private ImageResource helloworldImage;
]
    /** Called once when the penlet is loaded. */
    public void initApp() throws PenletStateChangeException {
%T(logLifecycle)[        logger.debug("initApp");
]%T(hasDisplay)[        display = context.getDisplay();
        label = new ScrollLabel();
]%T(hasImage)[        helloworldImage = context.getResourceBundle().getImageResource("helloworld");
]    }

    /** Called each time the penlet becomes the active one. */
    public void activateApp(int reason, Object[] args) {
%T(logLifecycle)[        logger.debug("activateApp " + reason);
]%T(hasHello)[        label.draw(%P(text)%P(image)true);
        display.setCurrent(label);
]%T(hasAudio)[        SoundResource sound = context.getResourceBundle().getSoundResource("helloworld");
        MediaPlayer.newInstance(this).play(sound);
]    }

    /** Called when another penlet becomes the active one. */
    public void deactivateApp(int reason) {
%T(logLifecycle)[        logger.debug("deactivateApp " + reason);
]    }

    /** Called once before the penlet is unloaded. */
    public void destroyApp() throws PenletStateChangeException {
%T(logLifecycle)[        logger.debug("destroyApp");
]    }
}
