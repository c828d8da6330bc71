/*
 * Paints Synth panel backgrounds with a linear gradient between the look-and-feel colours
 * Panel.startBackground and Panel.endBackground, filling the whole given rectangle.
 */
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.UIManager;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthPainter;

public class MyBackgroundPainter extends SynthPainter {

	@Override
	public void paintPanelBackground(SynthContext context, Graphics graphics,
			int x, int y, int width, int height) {

		Color startColor = UIManager.getColor("Panel.startBackground");
		Color endColor = UIManager.getColor("Panel.endBackground");

		Graphics2D g2 = (Graphics2D) graphics;
		// The gradient runs from (x, y) to the point (width, height); with x and y at 0 it spans
		// the panel from top-left to bottom-right.
		g2.setPaint(new GradientPaint(x, y, startColor, width, height,
				endColor));
		g2.fillRect(x, y, width, height);
		g2.setPaint(null);
		g2.setColor(new Color(255, 255, 255, 120));
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
	}

}
