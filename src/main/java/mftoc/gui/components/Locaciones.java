/*
 * Edits the origin and destination locations. Each row pairs a two-character country field with a
 * list whose items come from locaciones-<COUNTRY>.properties in the properties directory. A Modify
 * listener on the country field reloads that list whenever the text changes, so carga sets the
 * country first and then picks the saved code in the list just loaded. completa requires country
 * and location on both rows and stores the upper-cased country with the code looked up for the
 * chosen item.
 */
package mftoc.gui.components;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import courier.gui.util.Campo;
import courier.gui.util.Lista;
import courier.gui.util.Util;

import java.io.File;
import java.util.Properties;

import mftoc.schema.Documento;
import mftoc.schema.Locacion;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Locaciones de origen y destino: el pais (codigo o eleccion en
 * locacion.components.Pais) da la lista de sus locaciones
 * (locaciones-[pais].properties, que trae Actualizar > Locaciones)
 */
public class Locaciones extends Componente {
	private static final String[][] LOCACIONES = { { "ORI", "Origen" }, { "DES", "Destino" } };
	private Campo[] paises = new Campo[LOCACIONES.length];
	private Lista[] locaciones = new Lista[LOCACIONES.length];

	public Locaciones(Composite parent, Documento documento, String id, documentWrapper docW) {
		super(parent, documento, id, docW, "Locaciones");
		for (int i = 0; i < LOCACIONES.length; i++) {
			// The loop variable is copied into a final local so the listener below can capture its
			// row.
			final int fila = i;
			// Rows sit at y 20 and 52.
			int y = 20 + 32 * i;
			Label label = new Label(grupo, SWT.LEFT);
			label.setBounds(15, y, 55, 20);
			label.setText(LOCACIONES[i][1] + ":");
			paises[i] = campo("Pa\u00eds:", 75, y, 30, 35, 2);
			botonPais(paises[i], 145, y, "de " + LOCACIONES[i][1]);
			locaciones[i] = new Lista(grupo, new String[0]);
			locaciones[i].setPropiedades(175, y, 0, 215);
			paises[i].getCaja().addListener(SWT.Modify, e -> {
				// If the country's file does not exist, for example while a code is half typed,
				// the list is emptied instead of being read.
				String[] items = new File(Util.getPATH() + "/src/courier/gui/properties/" + archivo(fila)).exists()
						? Util.getListado(archivo(fila), ";", 0, -1, "#") : new String[0];
				locaciones[fila].getLista().setItems(items);
				locaciones[fila].setSeleccion(0);
			});
		}
		termina();
	}

	/**
	 * Listado de las locaciones del pais de la fila
	 */
	private String archivo(int i) {
		// The trimmed code is upper-cased, so "cl" and " CL " name the same file; a blank field
		// gives "locaciones-.properties".
		return "locaciones-" + paises[i].getText().trim().toUpperCase() + ".properties";
	}

	protected void carga() {
		for (int i = 0; i < LOCACIONES.length; i++) {
			Properties prop = item("locaciones", LOCACIONES[i][0]);
			paises[i].setText(prop.getProperty("pais", ""));
			// The saved code is restored only when the listener found a file for the country;
			// otherwise the list stays empty.
			if (locaciones[i].getLista().getItemCount() > 0)
				locaciones[i].setSeleccion(Util.getSelected(prop.getProperty("codigo", ""), archivo(i), "#"));
		}
	}

	protected int completa() throws Exception {
		mftoc.schema.Locaciones lista = fabrica.createLocaciones();
		for (int i = 0; i < LOCACIONES.length; i++) {
			if (paises[i].getText().trim().equals(""))
				return falta("Debe ingresar el Pa\u00eds de " + LOCACIONES[i][1]);
			if (locaciones[i].getText().equals(""))
				return falta("Debe elegir la Locaci\u00f3n de " + LOCACIONES[i][1]
						+ " (Actualizar > Locaciones trae las del pa\u00eds)");
			Locacion locacion = fabrica.createLocacion();
			locacion.setNombre(LOCACIONES[i][0]);
			locacion.setPais(paises[i].getText().trim().toUpperCase());
			// The shown item text is turned back into its code by a lookup in the same country
			// file, using "#" as separator.
			locacion.setCodigo(Util.getGlosa(locaciones[i].getText(), archivo(i), "#"));
			lista.getLocacion().add(locacion);
		}
		documento.setLocaciones(lista);
		return 1;
	}
}
