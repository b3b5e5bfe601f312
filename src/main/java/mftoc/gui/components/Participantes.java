/*
 * Builds one row per role listed in tipo-participacion-<tpDoc>.properties, each with name, id
 * type, id value and nationality, 30 pixels apart. Each role entry is "NAME#CODE": the name labels
 * the row and its messages, and the code keys the loaded "participaciones" item and becomes the
 * Participacion nombre. For a new document (id "I") the emitter row is prefilled from
 * conf/emisor.xml. completa requires every row to be complete and any RUT to pass
 * Util.isRutValido, so every role is mandatory.
 */
package mftoc.gui.components;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import courier.gui.util.Campo;
import courier.gui.util.Lista;
import courier.gui.util.Util;

import java.util.Properties;

import mftoc.schema.Documento;
import mftoc.schema.Participacion;
import mftoc.schema.Participaciones;

import org.eclipse.swt.widgets.Composite;

/**
 * Participantes del documento, uno por fila con los roles de
 * tipo-participacion-[tipo de documento].properties ("NOMBRE#CODIGO;"). El
 * emisor de un documento nuevo se toma de conf/emisor.xml
 */
public class Participantes extends Componente {
	private String[] roles;
	private Campo[] nombres, valorId, nacion;
	private Lista[] tpId;

	public Participantes(Composite parent, Documento documento, String id, documentWrapper docW) {
		// Defaults tpDoc to "MFTOC", which selects tipo-participacion-MFTOC.properties.
		this(parent, documento, id, docW, "MFTOC");
	}

	public Participantes(Composite parent, Documento documento, String id, documentWrapper docW, String tpDoc) {
		super(parent, documento, id, docW, "Participantes");
		// The number of roles sets the length of the four parallel field arrays, all indexed by
		// row.
		roles = Util.getListado("tipo-participacion-" + tpDoc + ".properties");
		nombres = new Campo[roles.length];
		valorId = new Campo[roles.length];
		nacion = new Campo[roles.length];
		tpId = new Lista[roles.length];
		for (int i = 0; i < roles.length; i++) {
			int y = 20 + 30 * i;
			nombres[i] = campo(rol(i) + ":", 15, y, 95, 230, 255);
			tpId[i] = new Lista(grupo, Util.getListado("tipo-id-N.properties"));
			tpId[i].setPropiedades(355, y, 50, 80);
			tpId[i].setEtiqueta("Tipo Id:");
			valorId[i] = campo("Id:", 500, y, 20, 120, 20);
			nacion[i] = campo("Naci\u00f3n:", 655, y, 50, 35, 2);
			botonPais(nacion[i], 745, y, "del " + rol(i));
			// Prefills only the EMI row, and only when id is "I".
			if (codigo(i).equals("EMI") && id.equals("I"))
				llena(i, conf("emisor.xml", "nombre"), conf("emisor.xml", "tipo-id"),
						conf("emisor.xml", "valor-id"), conf("emisor.xml", "nacionalidad"));
		}
		termina();
	}

	private String rol(int i) {
		// Text before the first "#", e.g. "Emisor" for "Emisor#EMI"; an entry with no "#" makes
		// indexOf return -1 and substring throw.
		return roles[i].substring(0, roles[i].indexOf("#"));
	}

	private String codigo(int i) {
		// Text after the first "#", e.g. "EMI" for "Emisor#EMI".
		return roles[i].substring(roles[i].indexOf("#") + 1);
	}

	private void llena(int i, String nombre, String tipoId, String valor, String nacionId) {
		nombres[i].setText(nombre);
		// A blank id type leaves the list's current selection as it is instead of looking up an
		// empty value.
		if (!tipoId.equals(""))
			tpId[i].setSeleccion(Util.getSelected(tipoId, "tipo-id-N.properties"));
		valorId[i].setText(valor);
		nacion[i].setText(nacionId);
	}

	protected void carga() {
		for (int i = 0; i < roles.length; i++) {
			Properties prop = item("participaciones", codigo(i));
			llena(i, prop.getProperty("nombres", ""), prop.getProperty("tipo-id", ""),
					prop.getProperty("valor-id", ""), prop.getProperty("nacion-id", ""));
		}
	}

	protected int completa() throws Exception {
		Participaciones participaciones = fabrica.createParticipaciones();
		for (int i = 0; i < roles.length; i++) {
			// A row missing its name, id or nation stops completa, and the message names that
			// row's role.
			if (nombres[i].getText().trim().equals("") || valorId[i].getText().trim().equals("")
					|| nacion[i].getText().trim().equals(""))
				return falta("Debe ingresar Nombre, Identificaci\u00f3n y Naci\u00f3n del " + rol(i));
			// Only ids of type RUT are checked; other id types are accepted as typed.
			if (tpId[i].getText().equals("RUT") && !Util.isRutValido(valorId[i].getText().trim()))
				return falta("El RUT del " + rol(i) + " es inv\u00e1lido");
			Participacion participacion = fabrica.createParticipacion();
			participacion.setNombre(codigo(i));
			participacion.setTipoId(tpId[i].getText());
			participacion.setValorId(valorId[i].getText().trim());
			participacion.setNacionId(nacion[i].getText().trim().toUpperCase());
			participacion.setNombres(nombres[i].getText().trim());
			participaciones.getParticipacion().add(participacion);
		}
		documento.setParticipaciones(participaciones);
		return 1;
	}
}
