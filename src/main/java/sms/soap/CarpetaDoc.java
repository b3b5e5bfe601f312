package sms.soap;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * Carpeta de documentos del sistema de mensajes (mensajes, envio masivo,
 * desconocidos, ...)
 */
public class CarpetaDoc {

	private String nombre;
	private File carpeta;

	public CarpetaDoc(String nombre, String path) {
		this.nombre = nombre;
		this.carpeta = new File(path);
	}

	/**
	 * Documentos (archivos) de la carpeta, ordenados por nombre; ninguno si la carpeta no existe
	 */
	public Documento[] getDocumentos() {
		// `listFiles` returns null if the folder is missing or unreadable. Subfolders are excluded
		// by the filter.
		File[] archivos = carpeta.listFiles(File::isFile);
		if (archivos == null)
			return new Documento[0];
		// All files share one folder, so sorting by path is sorting by name.
		Arrays.sort(archivos);
		Documento[] documentos = new Documento[archivos.length];
		for (int i = 0; i < archivos.length; i++)
			documentos[i] = new Documento(archivos[i]);
		return documentos;
	}

	/**
	 * Mueve el archivo del documento a esta carpeta (la crea si falta)
	 * 
	 * @param reemplaza
	 *            reemplazar un archivo del mismo nombre; si es false y existe, no se mueve
	 */
	public void mueveDocumento(Documento documento, boolean reemplaza) throws IOException {
		// `mkdirs` does nothing if the folder already exists.
		carpeta.mkdirs();
		File destino = new File(carpeta, documento.getFileSrc());
		// With `reemplaza` false, an existing file of that name raises IOException. Otherwise
		// REPLACE_EXISTING overwrites it.
		if (destino.exists() && !reemplaza)
			throw new IOException("Ya existe " + documento.getFileSrc() + " en " + nombre);
		Files.move(documento.getArchivo().toPath(), destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The document is pointed at its new location, so later moves start from here.
		documento.setArchivo(destino);
	}
}
