/*
 * Edits a single observation: a type list from tipo-obs-N.properties and a text area limited to
 * 255 characters. carga reads only the first "observaciones" item. completa writes one Observacion
 * with the chosen type when the text is not blank and clears the document's observations when it
 * is, so it never reports a missing field.
 */
package mftoc.gui.components;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import courier.gui.util.AreaText;
import courier.gui.util.Lista;
import courier.gui.util.Util;

import java.util.Properties;

import mftoc.schema.Documento;
import mftoc.schema.Observacion;

import org.eclipse.swt.widgets.Composite;

/**
 * Observacion del documento (tipo de tipo-obs-N.properties y contenido); se
 * incluye si tiene contenido
 */
public class Observaciones extends Componente {
	private Lista tpObs;
	private AreaText contenido;

	public Observaciones(Composite parent, Documento documento, String id, documentWrapper docW) {
		super(parent, documento, id, docW, "Observaciones");
		tpObs = new Lista(grupo, Util.getListado("tipo-obs-N.properties"));
		tpObs.setPropiedades(20, 30, 90, 80);
		tpObs.setEtiqueta("Tipo:");
		contenido = new AreaText(grupo);
		contenido.setPropiedades(20, 60, 90, 270, 95);
		contenido.setEtiqueta("Observaci\u00f3n:");
		contenido.getCaja().setTextLimit(255);
		termina();
	}

	protected void carga() {
		Properties prop = primero("observaciones");
		tpObs.setSeleccion(Util.getSelected(prop.getProperty("nombre", ""), "tipo-obs-N.properties"));
		contenido.setText(prop.getProperty("contenido", ""));
	}

	protected int completa() throws Exception {
		// Stays null for blank text, so setObservaciones clears earlier observations instead of
		// keeping an empty list.
		mftoc.schema.Observaciones observaciones = null;
		if (!contenido.getText().trim().equals("")) {
			observaciones = fabrica.createObservaciones();
			Observacion observacion = fabrica.createObservacion();
			// The type is stored as the list's display text, with no getGlosa conversion as in
			// Locaciones and Referencias.
			observacion.setNombre(tpObs.getText());
			observacion.setContenido(contenido.getText().trim());
			observaciones.getObservacion().add(observacion);
		}
		documento.setObservaciones(observaciones);
		return 1;
	}
}
