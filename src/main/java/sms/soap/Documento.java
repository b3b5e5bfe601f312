package sms.soap;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Documento (archivo XML) de una carpeta del sistema de mensajes
 */
public class Documento {

	private File archivo;

	public Documento(File archivo) {
		this.archivo = archivo;
	}

	/** Nombre del archivo, como lo registra Util.creaRegistro */
	public String getFileSrc() {
		return archivo.getName();
	}

	File getArchivo() {
		return archivo;
	}

	void setArchivo(File archivo) {
		this.archivo = archivo;
	}

	/**
	 * Anota por que el documento fue apartado en <sms_home>/xml/control.log,
	 * donde el usuario lo puede leer
	 */
	public void agregaItemControl(String titulo, String mensaje) {
		try {
			new File(Start.sms_home + "/xml").mkdirs();
			// The log opens in append mode, so entries build up across runs.
			PrintWriter log = new PrintWriter(new FileWriter(Start.sms_home + "/xml/control.log", true));
			// Each line is "dd-MM-yyyy HH:mm:ss titulo: mensaje".
			log.println(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()) + " " + titulo + ": " + mensaje);
			log.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
