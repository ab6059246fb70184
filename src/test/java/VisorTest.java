/*
 * Tests the Visor applet against a picture served over HTTP from 127.0.0.1. servir builds a 40 by
 * 30 image, encodes it as PNG and starts the server before any test, and parar stops it after all
 * of them. Each test starts Visor through iniciar with an encoded nameFile, then reads its parts
 * back through the content pane's BorderLayout via en. The tests check loading, bad input, stop
 * and start, printing and scroll steps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Plays the host's part: an AppletStub hands nameFile to Visor, and a server on 127.0.0.1
 * serves the picture, 40 by 30 pixels, red on the left half and blue on the right.
 */
public class VisorTest {
	/**
	 * Plain 24-bit RGB values, so every pixel read below is masked with 0xFFFFFF to drop the alpha
	 * byte that getRGB adds.
	 */
	private static final int ROJO = 0xFF0000, AZUL = 0x0000FF;
	private static HttpServer servidor;
	private static BufferedImage dibujo;

	@BeforeClass
	public static void servir() throws IOException {
		dibujo = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		// Columns 0 to 19 are red and columns 20 to 39 are blue, so x = 5 reads red and x = 35
		// reads blue.
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 30; y++) {
				dibujo.setRGB(x, y, x < 20 ? ROJO : AZUL);
			}
		}
		// Encoded once in memory so every request writes the same bytes.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(dibujo, "png", png);
		// Port 0 lets the system pick a free port, which url reads back; a backlog of 0 takes the
		// system default.
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The context "/" matches every path, so any file name, including non-ASCII ones, gets the
		// same picture.
		servidor.createContext("/", intercambio -> {
			intercambio.sendResponseHeaders(200, png.size());
			intercambio.getResponseBody().write(png.toByteArray());
			intercambio.close();
		});
		servidor.start();
	}

	@AfterClass
	public static void parar() {
		servidor.stop(0);
	}

	static String url(String ruta) {
		return "http://127.0.0.1:" + servidor.getAddress().getPort() + ruta;
	}

	static Visor iniciar(String nameFile) {
		Visor visor = new Visor();
		// The stub answers only the parameter "nameFile"; every other name and both base URLs are
		// null.
		visor.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String nombre) { return "nameFile".equals(nombre) ? nameFile : null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int ancho, int alto) { }
		});
		// init and then start, in the applet's own order, before the test reads any parts.
		visor.init();
		visor.start();
		return visor;
	}

	static Object en(Visor visor, String lugar) {
		// Returns the component at that BorderLayout constraint, or null when the spot is empty.
		return ((BorderLayout) visor.getContentPane().getLayout()).getLayoutComponent(lugar);
	}

	@Test
	public void startShowsButtonAndPictureFromNameFile() {
		Visor visor = iniciar(Visor.codificar(url("/foto.png")));
		assertEquals("Imprimir", ((JButton) en(visor, BorderLayout.NORTH)).getText());
		ScrollVisor panel = (ScrollVisor) en(visor, BorderLayout.CENTER);
		Icon icono = panel.getPicture().getIcon();
		assertEquals(40, icono.getIconWidth());
		assertEquals(30, icono.getIconHeight());
		// The icon is painted into a fresh image so that its colours can be sampled on each half.
		BufferedImage vista = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		icono.paintIcon(null, vista.getGraphics(), 0, 0);
		assertEquals(ROJO, vista.getRGB(5, 15) & 0xFFFFFF);
		assertEquals(AZUL, vista.getRGB(35, 15) & 0xFFFFFF);

		// A nameFile that is not a URL still starts, leaving the picture without an icon.
		Visor malo = iniciar(Visor.codificar("no es una url"));
		assertNull(((ScrollVisor) en(malo, BorderLayout.CENTER)).getPicture().getIcon());
	}

	@Test
	public void nameFileWithNonAsciiCharactersDecodesBackAndStarts() {
		Visor visor = iniciar(Visor.codificar(url("/imágenes/foto ñ €.png")));
		assertEquals(url("/imágenes/foto ñ €.png"), visor.getRuta());
		assertEquals(40, visor.getPanel().getPicture().getIcon().getIconWidth());
		// The empty string must also survive the encode and decode round trip.
		assertEquals("", Visor.decodificar(Visor.codificar("")));
	}

	@Test
	public void startAfterStopHoldsTheWiredButtonAndAFreshPicture() {
		Visor visor = iniciar(Visor.codificar(url("/foto.png")));
		ScrollVisor antes = (ScrollVisor) en(visor, BorderLayout.CENTER);
		visor.stop();
		visor.start();
		// After stop and start, the button must still send its actions to the visor, and the
		// centre must hold a new panel.
		assertTrue(Arrays.asList(((JButton) en(visor, BorderLayout.NORTH)).getActionListeners()).contains(visor));
		ScrollVisor despues = (ScrollVisor) en(visor, BorderLayout.CENTER);
		assertNotSame(antes, despues);
		assertEquals(40, despues.getPicture().getIcon().getIconWidth());
	}

	/** Page 0 holds the picture drawn 612 by 792 at the imageable origin (72, 72); page 1 is none. */
	static void imprimePagina(Printable imagen) throws Exception {
		// The default PageFormat has its imageable origin at (72, 72), so the picture covers (72,
		// 72) to (684, 864). Then (70, 70) stays black, (74, 74) falls in the red half and (680,
		// 860) in the blue half.
		BufferedImage hoja = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
		assertEquals(Printable.PAGE_EXISTS, imagen.print(hoja.createGraphics(), new PageFormat(), 0));
		assertEquals(0, hoja.getRGB(70, 70) & 0xFFFFFF);
		assertEquals(ROJO, hoja.getRGB(74, 74) & 0xFFFFFF);
		assertEquals(AZUL, hoja.getRGB(680, 860) & 0xFFFFFF);
		assertEquals(Printable.NO_SUCH_PAGE, imagen.print(hoja.createGraphics(), new PageFormat(), 1));
	}

	@Test
	public void printReloadsThePictureFromAnHttpUrlOrAFilePath() throws Exception {
		imprimePagina(iniciar(Visor.codificar(url("/foto.png"))).getPanel().getPicture());
		File archivo = File.createTempFile("foto", ".png");
		archivo.deleteOnExit();
		ImageIO.write(dibujo, "png", archivo);
		// The same page check runs on a picture read from a local file path rather than over HTTP.
		imprimePagina(new ScrollablePicture(null, archivo.getPath()));

		// Margins of 36 left and 144 top: the job hands the same PageFormat to each of its passes.
		PageFormat formato = new PageFormat();
		Paper papel = formato.getPaper();
		papel.setImageableArea(36, 144, 504, 576);
		formato.setPaper(papel);
		ScrollablePicture imagen = new ScrollablePicture(null, archivo.getPath());
		// Two passes with one picture and one format must both draw at (36, 144), so a pass can't
		// shift the drawing for the next one.
		for (int pasada = 0; pasada < 2; pasada++) {
			BufferedImage hoja = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
			imagen.print(hoja.createGraphics(), formato, 0);
			assertEquals(0, hoja.getRGB(34, 142) & 0xFFFFFF);
			assertEquals(ROJO, hoja.getRGB(38, 146) & 0xFFFFFF);
		}
	}

	@Test
	public void scrollStepsGoToMultiplesOfTheUnitAndBlocksKeepOneUnit() {
		// Only the scroll arithmetic is checked here, not the picture.
		ScrollablePicture imagen = new ScrollablePicture(null, "foto.png");
		imagen.setMaxUnitIncrement(10);
		Rectangle entre = new Rectangle(23, 23, 100, 80), enMultiplo = new Rectangle(20, 20, 100, 80);
		// With a unit of 10 at x = 23, moving forward gives 10 - 3 = 7 and moving back at y = 23
		// gives 3. At 20 each direction takes a full 10.
		assertEquals(7, imagen.getScrollableUnitIncrement(entre, SwingConstants.HORIZONTAL, 1));
		assertEquals(3, imagen.getScrollableUnitIncrement(entre, SwingConstants.VERTICAL, -1));
		assertEquals(10, imagen.getScrollableUnitIncrement(enMultiplo, SwingConstants.HORIZONTAL, 1));
		assertEquals(10, imagen.getScrollableUnitIncrement(enMultiplo, SwingConstants.VERTICAL, -1));
		// A block is the visible size less one unit: 100 - 10 = 90 across and 80 - 10 = 70 down.
		assertEquals(90, imagen.getScrollableBlockIncrement(entre, SwingConstants.HORIZONTAL, 1));
		assertEquals(70, imagen.getScrollableBlockIncrement(entre, SwingConstants.VERTICAL, -1));
	}
}
