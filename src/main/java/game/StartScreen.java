/*
 * Fades a logo in and out by rewriting the alpha byte of its pixels on each update, then shows a
 * second image on white for one second and switches to state 20. onEnter loads the images and
 * copies the logo pixels into buffer1. onUpdate renders each fade frame into the off-screen
 * frameImage, which onPaint copies to the screen; phase counts the fade as 0 rising, 1 falling and
 * 2 done.
 */
package game;

import java.io.IOException;

import game.Core.GameEngine;
import game.Core.GameState;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen state for game initialization.
 */
public final class StartScreen extends GameState {
    private long startTime = 0;
    private Image logoImage = null;
    private Image textImage = null;
    private Graphics buffer;
    private int alpha = 0;
    private int alphaStep = 5;
    private int[] buffer1;
    private Image frameImage;

    private int phase = 0;

    @Override
    public final void onEnter() {
        try {
            GameEngine.showFps = false;

            // Load logo images
            logoImage = Image.createImage("/logo.png");
            textImage = Image.createImage("/vmg.png");

            // Create frame buffer for fade effect
            frameImage = Image.createImage(GameEngine.screenWidth, GameEngine.screenHeight);
            buffer = frameImage.getGraphics();
            // Holds the logo's ARGB pixels; every frame keeps their RGB bits and replaces only the
            // alpha byte in place.
            buffer1 = new int[logoImage.getWidth() * logoImage.getHeight()];
            logoImage.getRGB(buffer1, 0, logoImage.getWidth(), 0, 0, logoImage.getWidth(), logoImage.getHeight());


            // Also loads a shared image into Layout.logoImage, which onExit leaves in place.
            Layout.logoImage = Image.createImage("/Emoticons.png");
            startTime = System.currentTimeMillis();
        } catch (IOException e) {
            Log.write(String.valueOf(e));
        }
    }

    @Override
    public final void onExit() {
        logoImage = null;
        textImage = null;
        frameImage = null;
        buffer = null;
        buffer1 = null;
    }

    @Override
    public final void onUpdate() {
        // With a step of 5, alpha reaches 255 after 51 updates and phase turns to 1. The fade then
        // falls until alpha drops below 25, which is 20 after 47 more updates, and phase becomes
        // 2.
        if (phase < 2) {
            alpha += alphaStep;
            if (alpha >= 255) {
                alphaStep = -alphaStep;
                phase++;
            } else if (alpha <= 0) {
                alphaStep = -alphaStep;
            }
            if (alpha < 25 && phase > 0) {
                phase++;
            }

            for (int i = 0; i < buffer1.length; i++) {
                int n = 0;
                int color = buffer1[i] & 0xffffff;
                if ((buffer1[i] >>> 24) == 0) {
                    n = 0;
                } else if (-1 == color) {
                    n = 255;
                } else if (alpha > 0) {
                    n = alpha;
                }

                // The new alpha byte is the current fade level, or 0 for a transparent pixel or once
                // the level is 0 or below.
                buffer1[i] = color + (n << 24);
            }

            Image img = Image.createRGBImage(buffer1, logoImage.getWidth(), logoImage.getHeight(), true);
            buffer.setColor(0x00ffffff);
            buffer.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
            buffer.drawImage(img, GameEngine.screenWidth >> 1, GameEngine.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);

            // Starts the one-second hold on the update that ends the fade.
            if (phase >= 2) {
                startTime = System.currentTimeMillis();
            }
        } else if (System.currentTimeMillis() - startTime >= 1000) {
            changeState((short) 20);
        }
    }

    @Override
    public final void onPaint(Graphics g) {
        if (phase < 2) {
            g.drawImage(frameImage, 0, 0, 0);
        } else {
            g.setColor(0x00ffffff);
            g.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
            // Subtraction binds before >>, so each coordinate is (screen size - image size) / 2,
            // which centres the image.
            g.drawImage(textImage, GameEngine.screenWidth - textImage.getWidth() >> 1, GameEngine.screenHeight - textImage.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
        }
    }
}
