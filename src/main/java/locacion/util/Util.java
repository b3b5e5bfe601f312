/*
 * Refreshes the country list and one country's location list from the web services: Start fetches
 * a response vector, escribeListado rewrites the matching properties file, and a message box
 * reports the result. The parent, idPais and sms are static and shared by every instance, so they
 * must be set before updatePaises or updateLocaciones runs.
 */
package locacion.util;

import java.io.FileWriter;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;

import sms.soap.Start;

/**
 * Actualizacion, desde los Servicios Web del SNA, de los listados de paises
 * (paises.properties) y de locaciones de un pais (locaciones-CD.properties)
 */
public class Util {

	private static Composite parent;
	private static String idPais;
	private static String[] sms;

	public static void setParent(Composite parent) {
		Util.parent = parent;
	}

	/**
	 * Used both in the request and in the file name; for example, code AR writes
	 * locaciones-AR.properties.
	 */
	public static void setIdPais(String idPais) {
		Util.idPais = idPais;
	}

	public static void setSms(String[] sms) {
		Util.sms = sms;
	}

	public void updatePaises() {
		Start start = new Start();
		start.main(sms);
		if (escribeListado(start.getPaises(), "paises.properties", "nmPais", "cdPais"))
			mensaje(SWT.ICON_INFORMATION, "El listado de Pa\u00edses ha sido actualizado");
		else
			mensaje(SWT.ICON_ERROR, "Error en la actualizaci\u00f3n de Pa\u00edses. Posiblemente usted no tiene servicio de red en este momento. Int\u00e9ntelo m\u00e1s tarde");
	}

	public void updateLocaciones() {
		Start start = new Start();
		start.main(sms);
		if (escribeListado(start.getLocaciones(idPais), "locaciones-" + idPais + ".properties", "nmLocacion", "cdLocacion"))
			mensaje(SWT.ICON_INFORMATION, "Las Locaciones de " + idPais + " han sido actualizadas");
		else
			mensaje(SWT.ICON_ERROR, "Error en la actualizaci\u00f3n de Locaciones. Posiblemente usted no tiene servicio de red en este momento. Int\u00e9ntelo m\u00e1s tarde");
	}

	/**
	 * Reescribe el listado ("NOMBRE#CODIGO;" por linea) con los registros de la
	 * respuesta; si la respuesta es un error o viene vacia, el archivo queda como estaba
	 */
	private boolean escribeListado(Vector respuesta, String archivo, String nombre, String codigo) {
		// Element 0 is a marker compared against "error", and the records start at index 1, so a
		// response holding only the marker also counts as a failure.
		if (respuesta.size() < 2 || respuesta.get(0).equals("error"))
			return false;
		StringBuffer texto = new StringBuffer();
		for (int i = 1; i < respuesta.size(); i++) {
			Hashtable ht = (Hashtable) respuesta.get(i);
			// Each record is a Hashtable read by the given keys; for example, nmPais "Chile" and
			// cdPais "CL" give the line "Chile#CL;". A missing key is written as "null" by string
			// concatenation.
			texto.append(ht.get(nombre) + "#" + ht.get(codigo) + ";\n");
		}
		// FileWriter replaces the whole file, and try-with-resources closes it; a write error
		// returns false, so the caller shows the error message.
		try (FileWriter fw = new FileWriter(courier.gui.util.Util.getPATH() + "/src/courier/gui/properties/" + archivo)) {
			fw.write(texto.toString());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void mensaje(int icono, String texto) {
		// The box has only a YES button, plus the icon the caller passes in.
		MessageBox msnBox = new MessageBox(parent.getShell(), SWT.YES | icono);
		msnBox.setText("SIDECO");
		msnBox.setMessage(texto);
		msnBox.open();
	}
}
