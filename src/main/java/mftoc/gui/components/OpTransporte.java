/*
 * Edits the transport operation fields of the manifest header. The action type and acceptance
 * number cannot be edited here: the action comes from tipoAccion() at construction, and the
 * acceptance number only from a loaded document. The transport route defaults to via-transporte
 * from privados.xml, and carga overwrites it and the other fields from the document's attributes.
 * completa requires reference, route and trip number before it writes all five values to the
 * document.
 */
package mftoc.gui.components;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import courier.gui.util.Campo;

import mftoc.schema.Documento;

import org.eclipse.swt.widgets.Composite;

/**
 * Operacion de transporte del Encabezado de Manifiesto: tipo de accion,
 * numero de referencia (y de aceptacion, en una modificacion o aclaracion),
 * via de transporte y numero de viaje
 */
public class OpTransporte extends Componente {
	private Campo tpAccion, nrRef, nrAceptacion, via, nrViaje;

	public OpTransporte(Composite parent, Documento documento, String id, documentWrapper docW) {
		super(parent, documento, id, docW, "Operaci\u00f3n de Transporte");
		tpAccion = campo("Tipo Acci\u00f3n:", 20, 25, 90, 30, 1);
		tpAccion.setEditable(false);
		nrRef = campo("N\u00b0 Referencia:", 170, 25, 95, 170, 30);
		nrAceptacion = campo("N\u00b0 Aceptaci\u00f3n:", 470, 25, 95, 170, 30);
		nrAceptacion.setEditable(false);
		via = campo("V\u00eda Transporte:", 20, 60, 100, 110, 20);
		via.setText(conf("privados.xml", "via-transporte"));
		nrViaje = campo("N\u00b0 Viaje:", 260, 60, 65, 110, 20);
		tpAccion.setText(tipoAccion());
		termina();
		fijos(nrRef);
	}

	protected void carga() {
		nrRef.setText(atributo("numero-referencia"));
		nrAceptacion.setText(atributo("numero-aceptacion"));
		via.setText(atributo("via-transporte"));
		nrViaje.setText(atributo("numero-viaje"));
	}

	protected int completa() {
		if (nrRef.getText().trim().equals(""))
			return falta("Debe ingresar el N\u00b0 de Referencia del Encabezado de Manifiesto");
		if (via.getText().trim().equals(""))
			return falta("Debe ingresar la V\u00eda de Transporte");
		if (nrViaje.getText().trim().equals(""))
			return falta("Debe ingresar el N\u00b0 de Viaje");
		// The action type is copied with no blank check; the field is filled by tipoAccion() and
		// made read-only in the constructor.
		documento.setTipoAccion(tpAccion.getText());
		documento.setNumeroReferencia(nrRef.getText().trim());
		// A blank acceptance number is stored as null, not as an empty string.
		documento.setNumeroAceptacion(nrAceptacion.getText().equals("") ? null : nrAceptacion.getText());
		documento.setViaTransporte(via.getText().trim());
		documento.setNumeroViaje(nrViaje.getText().trim());
		return 1;
	}
}
