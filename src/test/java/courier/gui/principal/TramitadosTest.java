/*
 * Drives the search windows for sent MFTOC headers and GTIME guides against the substitute
 * service. Documents are sent with the form tests' helpers. en then opens a window that blocks in
 * its own event loop, and runs a script in it from a timer. Failures inside the script are kept in
 * the static error and rethrown once the window returns. Other helpers read and pick grid rows by
 * reference and state, and fill the Buscar dialog.
 */
package courier.gui.principal;

import static courier.gui.principal.Pantalla.*;
import static org.junit.jupiter.api.Assertions.*;

import courier.gui.tramitados.action.BuscarAction;
import courier.gui.util.Dialogos;
import courier.gui.util.Util;

import gtime.gui.action.TramitadosGTIMEAction;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import mftoc.gui.action.TramitadosMFTOCAction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import sna.ServicioSNA;

/**
 * Ver > Tramitados > MFTOC / GTIME (las acciones del menu del programa) contra el servicio sustituto
 */
@Timeout(120)
class TramitadosTest {

	/**
	 * Today's date in the search format, so a global search covers documents sent during the test.
	 */
	static final String HOY = Util.getDate(3, Calendar.getInstance());
	/**
	 * Foreground colors expected for each state, compared with the text of RGB.toString.
	 */
	static final String AZUL = "RGB {0, 0, 180}", VERDE = "RGB {0, 130, 0}", LILA = "RGB {200, 0, 200}";
	/**
	 * Written by timer code and read by en. It is reset to null after each read, so a failure
	 * never carries over into a later call.
	 */
	static Throwable error;

	@AfterEach
	void limpiar() {
		limpia();
	}

	/**
	 * Corre el guion en la ventana cuyo titulo termina en fin, que abre (y bloquea) abre; al
	 * terminar la cierra. Un vigia cierra todo si algo queda esperando
	 */
	static void en(String fin, Runnable abre, Consumer<Shell> guion) {
		// After 60 seconds the watchdog records a failure and disposes every shell. This makes a
		// blocked abre return instead of hanging the run.
		Runnable vigia = () -> {
			error = new AssertionError("Sin terminar: " + fin);
			Arrays.stream(Dialogos.display().getShells()).forEach(Shell::dispose);
		};
		Runnable paso = new Runnable() {
			public void run() {
				Shell s = null;
				for (Shell v : Dialogos.display().getShells())
					s = !v.isDisposed() && v.isVisible() && v.getText().endsWith(fin) ? v : s;
				if (s == null) {
					// The window may not exist yet, so the check is retried every 300 ms.
					Dialogos.display().timerExec(300, this);
					return;
				}
				try {
					guion.accept(s);
				} catch (Throwable t) {
					// Only the first failure is kept. A nested en rethrows its own failure, which
					// lands here.
					error = error == null ? t : error;
				} finally {
					Dialogos.responder(SWT.YES);
					if (!s.isDisposed())
						s.close();
				}
			}
		};
		Dialogos.display().timerExec(60000, vigia);
		Dialogos.display().timerExec(300, paso);
		Throwable t;
		try {
			abre.run();
		} finally {
			// A delay of -1 cancels both timers, so neither can fire inside a later test.
			Dialogos.display().timerExec(-1, vigia);
			Dialogos.display().timerExec(-1, paso);
			t = error;
			error = null;
		}
		if (t != null)
			throw t instanceof AssertionError ? (AssertionError) t : new AssertionError(t);
	}

	static Table tabla(Composite c) {
		for (Control x : controles(c, new ArrayList<Control>()))
			if (x instanceof Table)
				return (Table) x;
		throw new AssertionError("Sin grilla");
	}

	/** Filas de las referencias que empiezan asi: referencia, estado y color */
	static List<String> filas(Shell w, String ref) {
		List<String> l = new ArrayList<String>();
		for (TableItem it : tabla(w).getItems())
			if (it.getText(1).startsWith(ref))
				l.add(it.getText(1) + " " + it.getText(tabla(w).getColumnCount() - 3) + " " + it.getForeground().getRGB());
		return l;
	}

	/** Elige (clic en la grilla) la primera fila con esa referencia y estado */
	static void elige(Shell w, String ref, String estado) {
		Table t = tabla(w);
		for (int i = 0; i < t.getItemCount(); i++)
			if ((t.getItem(i).getText(1) + " " + t.getItem(i).getText(t.getColumnCount() - 3)).equals(ref + " " + estado)) {
				t.setSelection(i);
				// setSelection fires no listeners, so the MouseDown the grid reacts to is sent by
				// hand.
				t.notifyListeners(SWT.MouseDown, new Event());
				return;
			}
		throw new AssertionError("Sin fila " + ref + " " + estado);
	}

	/** Buscar: especifica (un N° de Referencia) o global (desde, hasta, estado) */
	static void busca(Shell w, String... datos) {
		Dialogos.responder();
		clic(control(w, "Buscar", 0));
		Shell b = ventana("Buscar");
		// One value chooses the specific search, and three values choose the global one. The radio
		// is selected and also clicked, because setSelection alone fires no listener.
		Button radio = (Button) control(b, datos.length == 1 ? "B\u00fasqueda Espec\u00edfica" : "B\u00fasqueda Global", 0);
		radio.setSelection(true);
		clic(radio);
		if (datos.length == 1)
			llena(b, new String[][] { { "Ingrese N\u00b0 Referencia:", "2", datos[0] } });
		else
			llena(b, new String[][] { { "Desde:", "1", datos[0] }, { "Hasta:", "1", datos[1] },
					{ "Ingrese Estado:", "2", datos[2] } });
		clic(control(b, "Aceptar", 0));
	}

	static void acepta(Shell anular) {
		// Only MouseUp is sent, unlike clic, which also sends Selection.
		control(anular, "Aceptar", 0).notifyListeners(SWT.MouseUp, new Event());
	}

	@Test
	void busquedaGlobalListaLosEncabezadosConSusEstadosYErrores() throws Exception {
		ServicioSNA.iniciar();
		envia(MFTOCFormTest.encabezado("TR-101"));
		// The second TR-101 is expected to come back rejected as a duplicate, and that error is
		// checked below.
		envia(MFTOCFormTest.encabezado("TR-101"));
		envia(MFTOCFormTest.encabezado("TR-102"));
		ServicioSNA.conformar("TR-102");
		en("Encabezados Tramitados", new TramitadosMFTOCAction(null)::run, w -> {
			// From 01-12 to 09-12 spans more than seven days, so the search is refused and the
			// grid stays empty.
			busca(w, "01-12-2026", "09-12-2026", "Todos");
			assertEquals(List.of("Debe ingresar un rango de Fechas v\u00e1lido (m\u00e1x. 7 d\u00edas)"), Dialogos.mensajes);
			assertEquals(0, tabla(w).getItemCount());
			ventana("Buscar").close();
			busca(w, HOY, HOY, "Todos");
			assertEquals(List.of("TR-101 ACEPTADO (I) " + AZUL, "TR-101 RECHAZADO (I) RGB {250, 120, 0}",
					"TR-102 CONFORMADO " + VERDE), filas(w, "TR-10"));
			elige(w, "TR-101", "RECHAZADO (I)");
			// A rejected row cannot be modified.
			assertFalse(control(w, "Modificar", 0).isEnabled());
			clic(control(w, "Errores/Warnings", 0));
			Shell e = ventana("Errores/Warnings :: SNA-MFTOC-1.0-TR-101.xml");
			assertEquals("1) Ingreso duplicado: ya existe el Documento MFTOC N\u00b0 TR-101\n\n",
					((Text) control(e, "Errores:", 1)).getText());
			e.close();
			// Ver opens another blocking window, so a nested en handles it. Its title ends in ":::
			// TR-101".
			en("::: TR-101", () -> clic(control(w, "Ver", 0)), v -> assertEquals("I", texto(v, "Tipo Acci\u00f3n:")));
			busca(w, HOY, HOY, "Conformados");
			assertEquals(List.of("TR-102 CONFORMADO " + VERDE), filas(w, "TR-10"));
		});
	}

	@Test
	void anulacionDeUnEncabezadoAceptadoLlegaAlServicio() throws Exception {
		ServicioSNA.iniciar();
		Composite c = MFTOCFormTest.encabezado("TR-111");
		envia(c);
		Dialogos.responder(SWT.YES);
		// Ver Estado from the form lists only the accepted header.
		en("Encabezado Tramitado N\u00b0: TR-111", () -> clic(control(c, "Ver Estado", 0)),
				e -> assertEquals(List.of("TR-111 ACEPTADO (I) " + AZUL), filas(e, "TR-111")));
		en("Encabezados Tramitados", new TramitadosMFTOCAction(null)::run, w -> {
			busca(w, "TR-111");
			elige(w, "TR-111", "ACEPTADO (I)");
			clic(control(w, "Anular", 0));
			Shell a = ventana("Anular Encabezado de Manifiesto");
			assertEquals(ServicioSNA.nroAceptacion("TR-111"), texto(a, "Nro. Aceptaci\u00f3n:"));
			// A wrong check digit is tried first. The state must stay ACP and no message file may
			// be written. Then the correct RUT is entered.
			llena(a, new String[][] { { "Identificaci\u00f3n:", "1", "12.345.678-6" },
					{ "Motivo Anulaci\u00f3n:", "1", "Error de digitacion" } });
			Dialogos.responder();
			acepta(a);
			assertEquals(List.of("El RUT del Emisor es inv\u00e1lido"), Dialogos.mensajes);
			assertEquals("ACP", ServicioSNA.estado("TR-111"));
			assertFalse(new File("mensajes").exists() && new File("mensajes").list().length > 0);
			llena(a, new String[][] { { "Identificaci\u00f3n:", "1", "12.345.678-5" } });
			Dialogos.responder(SWT.YES);
			acepta(a);
			assertTrue(Dialogos.mensajes.get(1).contains("ha sido enviada"), Dialogos.mensajes.toString());
			assertEquals("ANU", ServicioSNA.estado("TR-111"));
			// The annulment carries only the date part of the emission date, which was entered as
			// 01-12-2026 10:30.
			contiene(ServicioSNA.xmlRecibido("TR-111"), "<tipo-accion>N</tipo-accion>", "<valor>01-12-2026</valor>",
					"<nombres>COURIER UNO</nombres>", "<valor-id>12.345.678-5</valor-id>", "Error de digitacion");
			busca(w, "TR-111");
			// Both rows for the reference now show ANULADO in lilac.
			assertEquals(List.of("TR-111 ANULADO " + LILA, "TR-111 ANULADO " + LILA), filas(w, "TR-111"));
		});
	}

	@Test
	void guiaModificadaAclaradaYAnuladaConformada() throws Exception {
		ServicioSNA.iniciar();
		Composite g = GTIMEFormTest.guia();
		llena(g, new String[][] { { "N\u00b0 Referencia:", "1", "TR-121" } });
		envia(g);
		en("Gu\u00edas Tramitadas", new TramitadosGTIMEAction(null)::run, w -> {
			busca(w, "TR-121");
			elige(w, "TR-121", "ACEPTADO (I)");
			// Modificar opens a form whose title ends in "(Modificación)". The form runs its own
			// loop, so a nested en fills it and sends it.
			en("(Modificaci\u00f3n)", () -> clic(control(w, "Modificar", 0)), v -> {
				llena(v, new String[][] { { "Peso (kg):", "1", "13" } });
				assertTrue(envia(v).contains("de tipo Modificaci\u00f3n fue enviada"));
			});
			contiene(ServicioSNA.xmlRecibido("TR-121"), "<tipo-accion>M</tipo-accion>", "<peso>13</peso>");
			ServicioSNA.conformar("TR-121");
			busca(w, "TR-121");
			elige(w, "TR-121", "CONFORMADO");
			en("(Aclaraci\u00f3n)", () -> clic(control(w, "Aclarar", 0)), v -> {
				llena(v, new String[][] { { "Peso (kg):", "1", "14" } });
				assertTrue(envia(v).contains("de tipo Aclaraci\u00f3n fue enviada"));
			});
			contiene(ServicioSNA.xmlRecibido("TR-121"), "<tipo-accion>A</tipo-accion>", "<peso>14</peso>");
			busca(w, "TR-121");
			// After the clarification there are three rows, and the newest is marked CONFORMADO
			// (A).
			assertEquals(List.of("TR-121 CONFORMADO " + VERDE, "TR-121 CONFORMADO " + VERDE,
					"TR-121 CONFORMADO (A) " + VERDE), filas(w, "TR-121"));
			elige(w, "TR-121", "CONFORMADO (A)");
			clic(control(w, "Anular", 0));
			Shell a = ventana("Anular Gu\u00eda Time");
			llena(a, new String[][] { { "Motivo Anulaci\u00f3n:", "1", "Guia duplicada" } });
			Dialogos.responder(SWT.YES);
			acepta(a);
			assertEquals("ANU", ServicioSNA.estado("TR-121"));
		});
	}

	/** Otro proceso abre la ventana sin argumentos (que al cerrar deja el Display cerrado), escribe su titulo y sale */
	public static void main(String[] a) throws Exception {
		// Runs in a child process. Invoking the class's main blocks, so a timer polls every 300 ms
		// for a visible shell, prints its title and exits the process.
		Display.getDefault().timerExec(300, new Runnable() {
			public void run() {
				for (Shell s : Display.getDefault().getShells())
					if (s.isVisible()) {
						System.out.println(s.getText());
						System.exit(0);
					}
				Display.getDefault().timerExec(300, this);
			}
		});
		Class.forName(a[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
	}

	@Test
	void sinArgumentosAbrenLaBusquedaDeTramitados() throws Exception {
		for (String c : new String[] { "MFTOCTramitados", "GTIMETramitados" }) {
			// Starts the same JVM with the same class path, discarding stderr. Reading stdout to
			// the end waits until the child exits.
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("java.class.path"), TramitadosTest.class.getName(), "courier.gui.tramitados." + c)
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();
			String titulo = new String(p.getInputStream().readAllBytes(), "UTF-8").trim();
			// MFTOCTramitados must open "Encabezados Tramitados", and GTIMETramitados must open
			// "Guías Tramitadas".
			assertTrue(titulo.endsWith(c.startsWith("M") ? "Encabezados Tramitados" : "Gu\u00edas Tramitadas"), titulo);
		}
	}

	@Test
	void busquedaGlobalSinEstadoCierraSuVentanaDeProgreso() {
		Shell s = new Shell(Dialogos.display());
		BuscarAction b = new BuscarAction(null);
		b.setParent(s);
		b.setId("T");
		// After run, any "Buscando..." shell still open is recorded as a failure. It is also
		// disposed, so it cannot leak into other tests.
		b.run();
		List<String> abiertas = new ArrayList<String>();
		for (Shell v : Dialogos.display().getShells())
			if (v.getText().equals("Buscando...")) {
				abiertas.add(v.getText());
				v.dispose();
			}
		s.dispose();
		assertEquals(List.of(), abiertas);
	}
}
