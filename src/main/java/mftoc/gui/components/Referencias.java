/*
 * Edits up to five references in a fixed grid of type list, number field and date field under
 * column titles at x 20, 260 and 480. carga fills the rows in order from the "referencias" items
 * and ignores any beyond the fifth. completa keeps only rows that have a number, checks any filled
 * date against dd-MM-yyyy HH:mm, converts the chosen type to its code through
 * tipo-referencia.properties, and stores null instead of an empty list.
 */
package mftoc.gui.components;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import courier.gui.util.Campo;
import courier.gui.util.Lista;
import courier.gui.util.Util;

import java.util.Enumeration;
import java.util.Properties;

import mftoc.schema.Documento;
import mftoc.schema.Referencia;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Documentos a que hace referencia el Encabezado (guias aereas,
 * conocimientos, ...): tipo (tipo-referencia.properties), numero y fecha.
 * Cuenta cada fila con numero
 */
public class Referencias extends Componente {
	/**
	 * Fixed capacity: carga shows at most this many items and completa writes back only these
	 * rows.
	 */
	private static final int FILAS = 5;
	private Lista[] tipos = new Lista[FILAS];
	private Campo[] numeros = new Campo[FILAS], fechas = new Campo[FILAS];

	public Referencias(Composite parent, Documento documento, String id, documentWrapper docW) {
		super(parent, documento, id, docW, "Referencias");
		String[] titulos = { "Tipo", "N\u00famero", "Fecha" };
		int[] columnas = { 20, 260, 480 };
		for (int i = 0; i < titulos.length; i++) {
			Label label = new Label(grupo, SWT.LEFT);
			label.setBounds(columnas[i], 20, 150, 20);
			label.setText(titulos[i]);
		}
		for (int i = 0; i < FILAS; i++) {
			// Rows sit at y 45, 75, 105, 135 and 165, below the titles at y 20.
			int y = 45 + 30 * i;
			tipos[i] = new Lista(grupo, Util.getListado("tipo-referencia.properties", ";", 0, -1, "#"));
			tipos[i].setPropiedades(columnas[0], y, 0, 220);
			numeros[i] = campo("", columnas[1], y, 0, 200, 30);
			fechas[i] = fecha("", columnas[2], y, 0);
		}
		termina();
	}

	protected void carga() {
		Enumeration enm = items("referencias");
		// Stops when the rows or the items run out, whichever comes first; rows with no item keep
		// their current content.
		for (int i = 0; i < FILAS && enm.hasMoreElements(); i++) {
			Properties prop = ((ContainerItem) enm.nextElement()).getAttributes();
			tipos[i].setSeleccion(Util.getSelected(prop.getProperty("tipo-referencia", ""), "tipo-referencia.properties", "#"));
			numeros[i].setText(prop.getProperty("numero", ""));
			fechas[i].setText(prop.getProperty("fecha", ""));
		}
	}

	protected int completa() throws Exception {
		mftoc.schema.Referencias referencias = fabrica.createReferencias();
		for (int i = 0; i < FILAS; i++) {
			// A row with a blank number is skipped even if a type or date was chosen.
			if (numeros[i].getText().trim().equals(""))
				continue;
			// The date is optional; only a filled date must be valid, and the message names the
			// row by its number.
			if (!fechas[i].getText().trim().equals("") && !isFechaValida(fechas[i]))
				return falta("La Fecha de la Referencia " + numeros[i].getText().trim()
						+ " debe tener el formato dd-MM-yyyy HH:mm");
			Referencia referencia = fabrica.createReferencia();
			referencia.setTipoReferencia(Util.getGlosa(tipos[i].getText(), "tipo-referencia.properties", "#"));
			referencia.setNumero(numeros[i].getText().trim());
			if (!fechas[i].getText().trim().equals(""))
				referencia.setFecha(fechas[i].getText().trim());
			referencias.getReferencia().add(referencia);
		}
		// null when no row had a number, so no empty referencias list is set.
		documento.setReferencias(referencias.getReferencia().isEmpty() ? null : referencias);
		return 1;
	}
}
