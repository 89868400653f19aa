/*
 * Plays a startup splash: the logo fades in and back out on white, then a second image shows
 * centred for one second before the screen switches to state 20. onEnter loads both images and an
 * off-screen frame, update rebuilds the faded logo into that frame each tick while phase is below
 * 2, and paint copies the frame or draws the second image.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoScreen extends Core.Screen
{
    private long startTime = 0L;

    private Image logoImage = null;
    private Image publisherImage = null;

    private Graphics buffer;
    private int alpha = 0;
    private int alphaStep = 5;
    private int[] pixels;
    private Image frameImage;
    private int phase = 0;

    /**
     * Copies the logo's pixels once so update can rewrite their alpha each frame; on IOException
     * the error is only logged.
     */
    public final void onEnter()
    {
        try
        {
            Core.engine.showFps = false;
            this.logoImage = Image.createImage("/logo.png");

            this.publisherImage = Image.createImage("/vmg.png");

            this.frameImage = Image.createImage(Core.engine.screenWidth, Core.engine.screenHeight);

            this.buffer = this.frameImage.getGraphics();

            this.pixels = new int[this.logoImage.getWidth() * this.logoImage.getHeight()];

            this.logoImage.getRGB(this.pixels, 0, this.logoImage.getWidth(), 0, 0, this.logoImage.getWidth(), this.logoImage.getHeight());

            Constants.overlayImage = Image.createImage("/Emoticons.png");

            this.startTime = System.currentTimeMillis();
        }
        catch (IOException e)
        {
            Log.log(e.toString());
        }
    }

    public final void onExit()
    {
        this.logoImage = null;

        this.publisherImage = null;

        this.frameImage = null;

        this.buffer = null;

        this.pixels = null;
    }

    public final void update()
    {
        if (this.phase < 2)
        {
            // Alpha climbs 5 per tick to 255 in 51 ticks, then the step flips and phase becomes 1;
            // on the way down 20 is the first value under 25, so phase 2 comes 47 ticks later.
            this.alpha += this.alphaStep;
            if (this.alpha >= 255)
            {
                this.alphaStep = (-this.alphaStep);
                this.phase += 1;
            } else if (this.alpha <= 0)
            {
                this.alphaStep = (-this.alphaStep);
            }
            if ((this.alpha < 25) && (this.phase > 0))
            {
                this.phase += 1;
            }
            // put the current alpha into the top byte of every non-transparent logo pixel
            int[] data = this.pixels;
            for (int j = 0; j < data.length; j++)
            {
                int k = 0;
                // The mask matters because pixels is reused: without it each frame's alpha would
                // be added to the last.
                int m = data[j] & 0xFFFFFF;
                int n = -1;
                if ((data[j] >>> 24) == 0)
                {
                    k = 0;
                }
                else if (n == m)
                {
                    k = 255;
                }
                else if (this.alpha > 0)
                {
                    k = this.alpha;
                }

                data[j] = (m + (k << 24));
            }

            Image fadedLogo = Image.createRGBImage(this.pixels, this.logoImage.getWidth(), this.logoImage.getHeight(), true);

            this.buffer.setColor(16777215);

            this.buffer.fillRect(0, 0, Core.engine.screenWidth, Core.engine.screenHeight);

            this.buffer.drawImage(fadedLogo, Core.engine.screenWidth >> 1, Core.engine.screenHeight >> 1, 3);

            if (this.phase >= 2)
            {
                this.startTime = System.currentTimeMillis();
            }
        }
        else if (System.currentTimeMillis() - this.startTime >= 1000L)
        {
            switchState((short)20);
        }
    }

    public final void paint(Graphics g)
    {
        if (this.phase < 2)
        {
            g.drawImage(this.frameImage, 0, 0, 0);
        }
        else
        {
            g.setColor(16777215);
            g.fillRect(0, 0, Core.engine.screenWidth, Core.engine.screenHeight);
            // Shift binds looser than minus, so this is (screen - image) / 2: a 100-pixel image on
            // a 240-pixel screen lands at x = 70.
            g.drawImage(this.publisherImage, Core.engine.screenWidth - this.publisherImage.getWidth() >> 1, Core.engine.screenHeight - this.publisherImage.getHeight() >> 1, 20);
        }
    }
}
