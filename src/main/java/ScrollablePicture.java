import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * 
 * <p>
 * Description:Visualiza permite imprimir una imagen en pantalla y se la envia al impresora del usuario
 * </p>
 */
public class ScrollablePicture extends JLabel implements Scrollable, Printable {
	private String rutaImagen;
	private int maxUnitIncrement = 1;

	/**
	 * Constructor de la clase
	 * @param i imagen a Visualizar
	 * @param rutaImagen Ruta de la imagen en la maquina local
	 */
	public ScrollablePicture(ImageIcon i, String rutaImagen) {
		super(i);
		setRutaImagen(rutaImagen);
	}

	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		int currentPosition = 0;
		if (orientation == SwingConstants.HORIZONTAL) {
			currentPosition = visibleRect.x;
		}
		else {
			currentPosition = visibleRect.y;
		}

		if (direction < 0) {
			// Distance back to the previous multiple of maxUnitIncrement; with increment 10 and
			// position 23 this gives 3, and on an exact multiple it scrolls a full unit.
			int newPosition = currentPosition - (currentPosition / maxUnitIncrement) * maxUnitIncrement;
			return (newPosition == 0) ? maxUnitIncrement : newPosition;
		}
		else {
			// Distance forward to the next multiple; with increment 10 and position 23 this gives
			// 7, and at 20 it gives 10.
			return ((currentPosition / maxUnitIncrement) + 1) * maxUnitIncrement - currentPosition;
		}
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		if (orientation == SwingConstants.HORIZONTAL) {
			// Moves one viewport minus one unit, so one unit of the previous view stays visible.
			return visibleRect.width - maxUnitIncrement;
		}
		else {
			return visibleRect.height - maxUnitIncrement;
		}
	}

	/**
	 * Returning false keeps the picture at its own size, so the scroll bars appear instead of the
	 * image being stretched to the viewport.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	public void setMaxUnitIncrement(int pixels) {
		maxUnitIncrement = pixels;
	}

	public int print(Graphics g, PageFormat pf, int page) {
		if (page > 0) { /* We have only one page, and 'page' is zero-based */
			return NO_SUCH_PAGE;
		}

		/*
		 * User (0,0) is typically outside the imageable area, so we must
		 * translate by the X and Y values in the PageFormat to avoid clipping
		 */
		Graphics2D g2d = (Graphics2D) g;

		// The orientation is set on a copy: the job has laid the page out already and hands this
		// same PageFormat to each of its passes, so the imageable origin below is read unchanged.
		((PageFormat) pf.clone()).setOrientation(PageFormat.REVERSE_LANDSCAPE);

		g2d.translate(pf.getImageableX(), pf.getImageableY());

		MediaTracker mt = new MediaTracker(this);
		URL imagenURL = null;
		try {
			// Only paths starting with "http" are loaded as URLs; anything else, including a
			// malformed URL, falls back to a file path.
			if (this.getRutaImagen().startsWith("http")) {
				imagenURL = new URL(this.getRutaImagen());
			}
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		Image imagen = null;
		if (imagenURL != null) {
			imagen = Toolkit.getDefaultToolkit().getImage(imagenURL);
		}
		else {
			imagen = Toolkit.getDefaultToolkit().getImage(this.getRutaImagen());
		}

		// Toolkit images load asynchronously; waiting on the tracker makes drawImage paint the
		// full picture, and an interrupt simply draws whatever has loaded.
		mt.addImage(imagen, 0);
		try {
			mt.waitForID(0);
		}
		catch (InterruptedException e) {
		}
		// The image is scaled to 612 by 792, which at 72 units per inch is 8.5 by 11 inches,
		// whatever its own size.
		g2d.drawImage(imagen, 0, 0, 612, 792, this);

		/* tell the caller that this page is part of the printed document */
		return PAGE_EXISTS;
	}

	public String getRutaImagen() {
		return rutaImagen;
	}

	public void setRutaImagen(String rutaImagen) {
		this.rutaImagen = rutaImagen;
	}
}
