/*
 * A control of a Player, obtained through Player.getControl.
 */
package javax.microedition.media;

public interface Control {
}
