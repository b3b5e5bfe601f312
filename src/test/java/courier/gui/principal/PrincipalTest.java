/*
 * Starts the whole application through Principal.main with fixed arguments. conPrincipal schedules
 * a timer that waits until the main tab folder's shell is visible, runs a step inside the event
 * loop, then closes the shell so main returns. The tests check the new-version notice and the
 * conf/emisor.xml file written at startup, and opening a saved MFTOC and a file of another type
 * from the Archivo menu.
 */
package courier.gui.principal;

import static courier.gui.principal.Pantalla.*;
import static org.junit.jupiter.api.Assertions.*;

import courier.gui.util.Dialogos;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import sna.ServicioSNA;

class PrincipalTest {

	/**
	 * The first value shows up as the user in the window title.
	 */
	static final String[] SMS = { "courier01", "clave01", "CL" };

	/** Abre Principal como lo abre el usuario; paso corre dentro de su ciclo de eventos y luego se sale */
	static void conPrincipal(Runnable paso, int... respuestas) {
		Dialogos.responder(respuestas);
		// main blocks in the event loop, so only timers can act. The timer re-arms every 200 ms
		// until ctf exists, is not disposed and its shell is visible.
		Dialogos.display().timerExec(800, new Runnable() {
			public void run() {
				if (Principal.ctf == null || Principal.ctf.isDisposed() || !Principal.ctf.getShell().isVisible()) {
					Dialogos.display().timerExec(200, this);
					return;
				}
				paso.run();
				// Closing raises the exit confirmation, which uses up one of the queued answers.
				// This is why both tests pass two YES answers.
				Principal.ctf.getShell().close();
			}
		});
		Principal.main(SMS);
	}

	/**
	 * Walks the menu path recursively, ignoring "&" mnemonic markers. For example, ("Archivo",
	 * "Abrir") finds Archivo, recurses into its submenu with ("Abrir"), and fires Selection on
	 * that item.
	 */
	static void menu(Menu menu, String... ruta) {
		for (MenuItem item : menu.getItems())
			if (item.getText().replace("&", "").equals(ruta[0])) {
				if (ruta.length > 1)
					menu(item.getMenu(), java.util.Arrays.copyOfRange(ruta, 1, ruta.length));
				else
					item.notifyListeners(SWT.Selection, new Event());
				return;
			}
		throw new AssertionError("No hay menu " + ruta[0]);
	}

	@Test
	@Timeout(60)
	void alIniciarEscribeElEmisorYAvisaLaNuevaVersion() throws Exception {
		ServicioSNA.iniciar();
		// Publishing 1.0.17 makes startup report a newer version. The finally block withdraws it
		// even if startup fails, so other tests do not see the notice.
		ServicioSNA.publicarVersion("1", "0", "17");
		File emisor = new File("conf/emisor.xml");
		// Deleting the file forces startup to write the issuer again.
		emisor.delete();
		// A one-element array lets the lambda store the title.
		String[] titulo = new String[1];
		try {
			conPrincipal(() -> titulo[0] = Principal.ctf.getShell().getText(), SWT.YES, SWT.YES);
		} finally {
			ServicioSNA.publicarVersion(null, null, null);
		}
		assertTrue(Dialogos.mensajes.get(0).startsWith("Existe una nueva versi\u00f3n de SIDECO para Pruebas"));
		assertTrue(Dialogos.mensajes.get(0).contains("Versi\u00f3n disponible: 1.0.17"));
		assertEquals("\u00bfEst\u00e1 seguro de Salir del Sistema?", Dialogos.mensajes.get(1));
		assertTrue(titulo[0].endsWith("[usuario: courier01] ::: Transporte AEREO"), titulo[0]);
		contiene(lee("conf/emisor.xml"), "<nombre>COURIER EXPRESS CHILE LTDA</nombre>", "<tipo-id>RUT</tipo-id>",
				"<valor-id>76543210-3</valor-id>", "<cod-pais>CL</cod-pais>");
		emisor.delete();
	}

	@Test
	@Timeout(60)
	void abrirCargaUnMFTOCGuardadoYRechazaOtroTipo() throws Exception {
		ServicioSNA.detener();
		File mftoc = File.createTempFile("SNA-MFTOC-1.0-", ".xml");
		// The content is encoded in ISO-8859-1, matching its declaration. The prefix follows the
		// SNA-MFTOC-1.0- naming.
		Files.write(mftoc.toPath(), ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<Documento tipo=\"MFTOC\" version=\"1.0\">"
				+ "<tipo-accion>I</tipo-accion><numero-referencia>MF-ABR-1</numero-referencia>"
				+ "<via-transporte>Aereo</via-transporte><numero-viaje>LA777</numero-viaje></Documento>").getBytes("ISO-8859-1"));
		File otro = File.createTempFile("SNA-OTRO-", ".xml");
		Files.write(otro.toPath(), "<Documento tipo=\"MFTOA\" version=\"2.0\"/>".getBytes());
		String[] datos = new String[3];
		conPrincipal(() -> {
			Shell shell = Principal.ctf.getShell();
			Dialogos.elegirArchivo(mftoc.getPath());
			menu(shell.getMenuBar(), "Archivo", "Abrir");
			// The opened document is added as the last tab. Its control is a ScrolledComposite
			// that wraps the form.
			CTabItem tab = Principal.ctf.getItem(Principal.ctf.getItemCount() - 1);
			Composite form = (Composite) ((ScrolledComposite) tab.getControl()).getContent();
			datos[0] = tab.getText();
			datos[1] = texto(form, "N\u00b0 Referencia:");
			datos[2] = texto(form, "N\u00b0 Viaje:");
			// The second file declares type MFTOA and must be rejected. Only that warning and the
			// exit confirmation may appear.
			Dialogos.elegirArchivo(otro.getPath());
			menu(shell.getMenuBar(), "Archivo", "Abrir");
		}, SWT.YES, SWT.YES);
		assertArrayEquals(new String[] { "Encabezado :: MF-ABR-1", "MF-ABR-1", "LA777" }, datos);
		assertEquals("El Documento que intenta abrir tiene un Tipo inv\u00e1lido", Dialogos.mensajes.get(0));
		assertEquals(2, Dialogos.mensajes.size());
		mftoc.delete();
		otro.delete();
		limpia();
	}
}
