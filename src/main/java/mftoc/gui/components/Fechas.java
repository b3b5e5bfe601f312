/*
 * Edits the three document dates, emission, departure and arrival, in date fields stacked 26
 * pixels apart. carga fills each field from the "valor" property of the "fechas" item keyed by its
 * code, and completa rebuilds the schema Fechas list from the fields. Only the emission date is
 * required; a blank later date is left out, and any filled date must pass isFechaValida.
 */
package mftoc.gui.components;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import courier.gui.util.Campo;

import mftoc.schema.Documento;
import mftoc.schema.Fecha;

import org.eclipse.swt.widgets.Composite;

/**
 * Fechas del documento ("dd-MM-yyyy HH:mm", con calendario): la de emision
 * es obligatoria; salida y llegada, si se ingresan, deben ser validas
 */
public class Fechas extends Componente {
	/**
	 * Each row is {code stored as the Fecha nombre and used as the item key, label}; row 0 is the
	 * only mandatory date, which completa relies on through i > 0.
	 */
	private static final String[][] FECHAS = { { "FEM", "Fecha Emisi\u00f3n" }, { "FSA", "Fecha Salida" },
			{ "FLL", "Fecha Llegada" } };
	private Campo[] campos = new Campo[FECHAS.length];

	public Fechas(Composite parent, Documento documento, String id, documentWrapper docW) {
		super(parent, documento, id, docW, "Fechas");
		for (int i = 0; i < FECHAS.length; i++)
			campos[i] = fecha(FECHAS[i][1] + ":", 20, 12 + 26 * i, 100);
		termina();
	}

	protected void carga() {
		for (int i = 0; i < FECHAS.length; i++)
			campos[i].setText(item("fechas", FECHAS[i][0]).getProperty("valor", ""));
	}

	protected int completa() throws Exception {
		mftoc.schema.Fechas fechas = fabrica.createFechas();
		for (int i = 0; i < FECHAS.length; i++) {
			// A blank departure or arrival (i = 1 or 2) is skipped rather than rejected; a blank
			// emission date (i = 0) falls through to the next check and stops completa.
			if (campos[i].getText().trim().equals("") && i > 0)
				continue;
			if (campos[i].getText().trim().equals(""))
				return falta("Debe ingresar la " + FECHAS[i][1]);
			if (!isFechaValida(campos[i]))
				return falta("La " + FECHAS[i][1] + " debe tener el formato dd-MM-yyyy HH:mm");
			Fecha fecha = fabrica.createFecha();
			fecha.setNombre(FECHAS[i][0]);
			fecha.setValor(campos[i].getText().trim());
			fechas.getFecha().add(fecha);
		}
		// Reached only when every filled date is valid, so the document's dates change only on
		// success.
		documento.setFechas(fechas);
		return 1;
	}
}
