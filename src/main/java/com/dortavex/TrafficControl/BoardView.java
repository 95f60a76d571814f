/*
 * Lays the levels out as a centred grid, draws each cell as open or locked, and turns keys and
 * touches into a level start on the shared game canvas. The static highestLevel is raised only
 * through setLevel and is read by draw and startLevel, so a board built later still opens the
 * levels reached earlier. Keys move selectedIndex and select starts selectedIndex + 1, touches map
 * straight to a cell, and both go through startLevel.
 */
package com.dortavex.TrafficControl;

import javax.microedition.lcdui.Graphics;

import unnamed.TrafficGameCanvas;

/**
 * Level board: one numbered cell a level, in rows of four. Levels 1 up to the highest level
 * reached are open and can be started; the rest are locked.
 */
public final class BoardView {

	/**
	 * Static, so it outlives any one board, and setLevel only ever raises it.
	 */
	private static int highestLevel = 1;
	private int levels, cellSize, startX, startY;
	private int columns = 4;
	private int selectedIndex = 0;

	public BoardView(int width, int height, int levels) {
		this.levels = levels;
		// One spare column's width becomes margin. On a 320x240 screen the cells are 240 / 5 = 48
		// pixels, and eight levels need (8 + 3) / 4 = 2 rows.
		this.cellSize = Math.min(width, height) / (this.columns + 1);
		int rows = (levels + this.columns - 1) / this.columns;
		this.startX = (width - this.cellSize * this.columns) / 2;
		this.startY = (height - this.cellSize * rows) / 2;
	}

	public static void setLevel(int level) {
		if (level > highestLevel)
			highestLevel = level;
	}

	public final void draw(Graphics g) {
		for (int i = 0; i < this.levels; i++) {
			int x = this.startX + (i % this.columns) * this.cellSize;
			int y = this.startY + (i / this.columns) * this.cellSize;
			g.setColor(i < highestLevel ? 0x2e7d32 : 0x555555);
			g.fillRect(x + 2, y + 2, this.cellSize - 4, this.cellSize - 4);
			if (i == this.selectedIndex) {
				g.setColor(0xffff00);
				g.drawRect(x + 1, y + 1, this.cellSize - 3, this.cellSize - 3);
			}
			g.setColor(0xffffff);
			g.drawString("" + (i + 1), x + this.cellSize / 2,
					y + (this.cellSize - g.getFont().getHeight()) / 2,
					Graphics.HCENTER | Graphics.TOP);
		}
	}

	public final void handleKey(int keyCode) {
		// The -3 and -4 keys step through the flat index, so they cross from the end of one row to
		// the next row.
		if (keyCode == -1 && this.selectedIndex >= this.columns)
			this.selectedIndex -= this.columns;
		else if (keyCode == -2 && this.selectedIndex + this.columns < this.levels)
			this.selectedIndex += this.columns;
		else if (keyCode == -3 && this.selectedIndex > 0)
			this.selectedIndex--;
		else if (keyCode == -4 && this.selectedIndex < this.levels - 1)
			this.selectedIndex++;
		else if (keyCode == -5)
			startLevel(this.selectedIndex + 1);
	}

	public final void handlePointer(int x, int y) {
		int column = (x - this.startX) / this.cellSize;
		int row = (y - this.startY) / this.cellSize;
		// Without these checks, division truncating toward zero would map a touch just left of or
		// above the grid to column or row 0. A row past the last one gives a level above levels,
		// and startLevel turns it away.
		if (x >= this.startX && y >= this.startY && column < this.columns)
			startLevel(row * this.columns + column + 1);
	}

	// A locked level, or a touch past the last cell, does nothing.
	private void startLevel(int level) {
		if (level <= highestLevel && level <= this.levels) {
			TrafficGameCanvas.instance.level = level;
			TrafficGameCanvas.instance.resetLevel();
		}
	}
}
