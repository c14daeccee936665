/*
 * Serves as the base for game scenes and as the holder of the localized text table. Each scene
 * reads its size and center from the shared canvas when constructed, so BaseCanvas.canvas must be
 * set before any scene is built. Subclasses override the empty onShow, onKey, update, render and
 * loadLevel hooks. The static helpers read a count-prefixed list of strings into texts, then look
 * strings up by id and fill %U placeholders in them.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class BaseCanvas {

    public static int scrollX = -99;
    public static int scrollY = -99;

    /**
     * Shared canvas that every scene constructor dereferences, so it must be assigned before the
     * first scene is created.
     */
    public static GameUtil canvas;

    public int viewWidth;
    public int viewHeight;

    public int centerX;
    public int centerY;

    public static String[] texts;


    public BaseCanvas() {
        viewWidth  = canvas.getWidth();
        viewHeight = canvas.getHeight();
        // Halving by shift: a 160-pixel height gives a center of 80.
        centerX    = viewWidth >> 1;
        centerY    = viewHeight >> 1;
    }

    public void onShow() {
    }

    public void onKey(int keyCode, int action) {
    }

    public void update() throws Exception {
    }

    public void render(Graphics g) {
    }
    
    public void loadLevel(DialogBox arg1, int arg2, String arg3, byte persist) throws Exception {
    }

    public static int loadTexts(String filePath) throws Exception {
        // Clearing first means a failure before the count is read leaves texts null rather than
        // holding the previous table.
        texts = null;
        DataInputStream dis = new DataInputStream(GameUtil.midlet.getClass().getResourceAsStream(filePath));
        try {
            // Format is a 4-byte big-endian count followed by that many DataInputStream UTF
            // strings, each with its own 2-byte length prefix.
            int count = dis.readInt();
            texts = new String[count];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = dis.readUTF();
            }
        } finally {
            dis.close();
        }
        return texts.length;
    }

    public static String getText(int textId) {
        // Ids at or past the table's end return a visible placeholder message instead of throwing.
        if (textId < texts.length) {
            return texts[textId];
        }
        return "No text: " + textId;
    }

    /**
     * Replacements fill the remaining %U markers left to right, one each; example: "Hi %U and %U"
     * with {"A","B"} gives "Hi A and B". Markers beyond the array stay, extra replacements are
     * ignored.
     */
    public static String getFormattedText(int textId, String[] replacements) {
        String result = getText(textId);
        if (replacements.length == 1) {
            result = replaceFirst(result, "%U", replacements[0]);
        } else {
            for (int i = 0; i < replacements.length; i++) {
                result = replaceFirst(result, "%U", replacements[i]);
            }
        }
        return result;
    }

    /**
     * Puts the same string in every %U by repeating replaceFirst until none is left; example: "%U
     * vs %U" with "Bob" gives "Bob vs Bob".
     */
    public static String getTextWithArg(int textId, String replacement) {
        String result = getText(textId);
        while (true) {
            if (result.indexOf("%U") < 0) {
                return result;
            }
            result = replaceFirst(result, "%U", replacement);
        }
    }

    /**
     * Returns source unchanged when target is absent; example: "a%Ub" finds %U at 1 and becomes
     * "aXb" with replacement "X".
     */
    public static String replaceFirst(String source, String target, String replacement) {
        int pos = source.indexOf(target);
        return pos >= 0
                ? source.substring(0, pos) + replacement + source.substring(pos + target.length())
                : source;
    }
    
}
