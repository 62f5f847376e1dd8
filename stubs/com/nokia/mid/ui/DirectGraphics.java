// Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: the one drawing call
// the game makes, which can mirror the image.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics
{
	int FLIP_HORIZONTAL = 1;

	void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
