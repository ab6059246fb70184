import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * <p>
 * Description:Visualiza permite imprimir una imagen en pantalla y se la envia
 * a la impresora del usuario
 * </p>
 */
public class ScrollVisor extends JPanel {
	private ScrollablePicture picture;

	/**
	 * Constructor de la clase
	 * @param imagen imagen
	 * @param ruta lugar en la maquina donde se encuentra la imagen
	 */
	public ScrollVisor(ImageIcon imagen, String ruta) {
		// The label holds the icon for display, while the path is kept so print can reload the
		// image from its source.
		this.picture = new ScrollablePicture(imagen, ruta);
		JScrollPane pictureScrollPane = new JScrollPane(this.picture);
		pictureScrollPane.setPreferredSize(new Dimension(300, 250));

		this.setLayout(new BorderLayout());
		this.add(pictureScrollPane, BorderLayout.CENTER);

		// Empty 20-pixel border on every side keeps the scroll pane off the panel edges.
		this.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

	}

	public ScrollablePicture getPicture() {
		return picture;
	}
}
