import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JScrollPane;

/**
 * <p>
 * Description:Visualiza permite imprimir una imagen en pantalla y se la envia
 * a la impresora del usuario
 * </p>
 */

public class Visor extends JApplet implements ActionListener {
	private JScrollPane sp;
	private ScrollVisor panel;
	private String ruta;
	private Image logo1;
	private JButton boton;

	public void init() {
		this.boton = new JButton("Imprimir");
		this.boton.addActionListener(this);
	}

	public void start() {
		String nameFile = this.getParameter("nameFile");
		// The applet parameter arrives encoded with codificar and must be decoded before use as a
		// URL.
		nameFile = decodificar(nameFile);
		this.ruta = nameFile;
		ImageIcon imagen = null;
		try {
			imagen = new ImageIcon(Toolkit.getDefaultToolkit().getImage(new URL(nameFile)));
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// The decoded URL is also the path that printing reloads the picture from.
		this.panel = new ScrollVisor(imagen, this.ruta);
		this.getContentPane().add(this.boton, BorderLayout.NORTH);
		this.getContentPane().add(this.panel, BorderLayout.CENTER);

	}

	/**
	 * Components are removed so the next start can add them again: a fresh panel and the button
	 * that init() made.
	 */
	public void stop() {
		this.getContentPane().remove(this.boton);
		this.getContentPane().remove(this.panel);
		this.panel = null;

	}

	public void destroy() {
		System.gc();
	}

	public void actionPerformed(ActionEvent P_Ev) {
		PrinterJob trabajo = PrinterJob.getPrinterJob();
		trabajo.setPrintable(this.panel.getPicture());
		if (trabajo.printDialog()) {
			try {
				trabajo.print();
			}
			catch (PrinterException e) {
				e.printStackTrace();
			}
		}
	}

	private void centrar() {
		Dimension pantalla = getToolkit().getScreenSize();
		setLocation(pantalla.width / 2 - getWidth() / 2, pantalla.height / 2 - getHeight() / 2);
	}

	private void fullscreen(int margenWidth, int margenHeight) {
		Dimension pantalla = getToolkit().getScreenSize();
		setBounds(new Rectangle(pantalla.width - margenWidth, pantalla.height - margenHeight));
		setLocation(pantalla.width / 2 - getWidth() / 2, pantalla.height / 2 - getHeight() / 2);

	}

	public ScrollVisor getPanel() {
		return panel;
	}

	public void setPanel(ScrollVisor panel) {
		this.panel = panel;
	}

	public String getRuta() {
		return ruta;
	}

	public void setRuta(String ruta) {
		this.ruta = ruta;
	}

	public static String codificar(String texto) {
		char[] abc = "abcdefghijklmnopqrstuvwxyz".toCharArray();

		byte[] bytes = texto.getBytes(StandardCharsets.UTF_8);
		StringBuffer sb = new StringBuffer();
		String sep = "";

		for (int i = 0; i < bytes.length; i++) {

			sb.append(sep);
			// Each byte is written as its decimal value XOR 0x21, which may be negative for bytes
			// above 127.
			sb.append(bytes[i] ^ 0x21);
			// separador: una letra al azar entre 'b' y 'z'
			sep = String.valueOf(abc[(int) (Math.random() * 25 + 1)]);
		}
		return sb.toString();
	} // Fin codificar

	public static String decodificar(String texto) {
		// Every separator letter becomes a comma; the minus sign of bytes above 127 stays.
		texto = texto.replaceAll("[^0-9-]", ","); // le introducimos un separador
		String[] arr = texto.split(","); // dividimos la cadena

		byte[] bytes = new byte[texto.isEmpty() ? 0 : arr.length];
		for (int i = 0; i < bytes.length; i++) {
			// Each number must fit in a byte or parseByte throws; the XOR with 0x21 undoes the one
			// in codificar, and the bytes are read back as UTF-8.
			bytes[i] = (byte) (Byte.parseByte(arr[i]) ^ 0x21);
		}

		return new String(bytes, StandardCharsets.UTF_8);
	} // Fin decodificar

}
