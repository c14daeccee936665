/**
 * A dialog type that BaseCanvas.loadLevel takes; no member of it is used.
 */
public class DialogBox {
}
