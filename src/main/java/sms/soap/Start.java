package sms.soap;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import courier.gui.principal.action.VersionAction;
import courier.gui.util.Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Cliente de los Servicios Web del SNA (SOAP 1.1 estilo RPC sobre HTTP): envia
 * los documentos de <sms_home>/mensajes y consulta los documentos tramitados.
 * Las listas vuelven como Vector: el elemento 0 es "ok" o "error" y le siguen
 * los registros (Hashtable) o lineas (String) de la respuesta.
 */
public class Start {

	/** Directorio base del sistema de mensajes (contiene mensajes/) */
	public static String sms_home = Util.getPATH();

	private String login;
	private String password;
	private String pais;
	private String url;

	/**
	 * Toma usuario, clave y pais de sms, o de conf/privados.xml cuando sms viene
	 * vacio, y la direccion del Servicio de conf/privados.xml
	 */
	public void main(String[] sms) {
		try {
			documentWrapper conf = new documentWrapper(new File(Util.getPATH() + "/conf/privados.xml"));
			url = conf.getAttribute("url") + VersionAction.getServiceName();
			if (sms != null && sms.length > 0) {
				login = sms[0];
				password = sms.length > 1 ? sms[1] : "";
				pais = sms.length > 2 ? sms[2] : conf.getAttribute("pais");
			} else {
				login = conf.getAttribute("login");
				password = conf.getAttribute("password");
				pais = conf.getAttribute("pais");
			}
		} catch (Exception e) {
			System.err.println("Error leyendo archivo configuracion");
			e.printStackTrace();
		}
	}

	/**
	 * Envia cada documento de <sms_home>/mensajes; los enviados se quitan del
	 * directorio
	 * 
	 * @return 1 enviados, 2 no hay documentos, 0 error (sin servicio, usuario rechazado)
	 */
	public int procesaEntrada(Composite parent) {
		File[] archivos = new File(sms_home + "/mensajes").listFiles(File::isFile);
		if (archivos == null || archivos.length == 0)
			return 2;
		Arrays.sort(archivos);
		try {
			for (int i = 0; i < archivos.length; i++) {
				llama("recibeDocumento", "nombre", archivos[i].getName(), "documento", leeXML(archivos[i]));
				archivos[i].delete();
			}
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public Vector getDocsTramitados(String fcDesde, String fcHasta, String tpDoc, String version) {
		return llamaLista("getDocsTramitados", "fcDesde", fcDesde, "fcHasta", fcHasta, "tpDoc", tpDoc, "version", version);
	}

	public Vector getDocsTramitadosPorEstado(String fcDesde, String fcHasta, String tpDoc, String version, String estado) {
		return llamaLista("getDocsTramitadosPorEstado", "fcDesde", fcDesde, "fcHasta", fcHasta, "tpDoc", tpDoc,
				"version", version, "estado", estado);
	}

	/** Todos los envios de un N° de Referencia (o de Aceptacion) */
	public Vector getDocTramitadoHist(String nroRef, String tpDoc, String version) {
		return llamaLista("getDocTramitadoHist", "nroRef", nroRef, "tpDoc", tpDoc, "version", version);
	}

	/** Los ultimos "cantidad" envios de tipo de accion tpAccion de un N° de Referencia */
	public Vector getDocTramitado(String nroRef, String tpDoc, String version, String cantidad, String tpAccion) {
		return llamaLista("getDocTramitado", "nroRef", nroRef, "tpDoc", tpDoc, "version", version, "cantidad",
				cantidad, "tpAccion", tpAccion);
	}

	public boolean isDocProcesado(String nroRef) {
		return llamaTexto("isDocProcesado", "nroRef", nroRef).equals("true");
	}

	/** XML del documento aceptado con ese id del servidor; "" si no existe, "error" si falla */
	public String getXMLDocAprobado(String idServ) {
		return llamaTexto("getXMLDocAprobado", "idServ", idServ);
	}

	/** XML del documento rechazado; tpConsulta "q" el ultimo envio, "h" el historial */
	public String getXMLDocRechazado(String nroRef, String tpDoc, String version, String tpConsulta) {
		return llamaTexto("getXMLDocRechazado", "nroRef", nroRef, "tpDoc", tpDoc, "version", version, "tpConsulta",
				tpConsulta);
	}

	/** Lineas "E ..." (errores) y "W ..." (warnings) del ultimo rechazo del documento */
	public Vector getLogDocRechazado(String nroRef, String tpDoc) {
		return llamaLista("getLogDocRechazado", "nroRef", nroRef, "tpDoc", tpDoc);
	}

	/** Paises: Hashtable con cdPais y nmPais */
	public Vector getPaises() {
		return llamaLista("getPaises");
	}

	/** Locaciones de un pais: Hashtable con cdLocacion y nmLocacion */
	public Vector getLocaciones(String cdPais) {
		return llamaLista("getLocaciones", "cdPais", cdPais);
	}

	private Vector llamaLista(String operacion, String... parametros) {
		try {
			Object ret = llama(operacion, parametros);
			if (ret instanceof Vector)
				return (Vector) ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Vector error = new Vector();
		error.add("error");
		return error;
	}

	private String llamaTexto(String operacion, String... parametros) {
		try {
			return llama(operacion, parametros).toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}

	/**
	 * Llamada SOAP: la operacion con usuario, clave y los parametros (pares
	 * nombre, valor) como elementos hijos; devuelve el contenido de
	 * <operacionReturn>: un Vector si trae <item>, si no su texto
	 */
	private Object llama(String operacion, String... parametros) throws Exception {
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ "<ns1:" + operacion + " xmlns:ns1=\"" + VersionAction.getUri() + "\">");
		sb.append("<login>" + escapa(login) + "</login><password>" + escapa(password) + "</password>");
		for (int i = 0; i < parametros.length; i += 2)
			sb.append("<" + parametros[i] + ">" + escapa(parametros[i + 1]) + "</" + parametros[i] + ">");
		sb.append("</ns1:" + operacion + "></soapenv:Body></soapenv:Envelope>");
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setConnectTimeout(10000);
		con.setReadTimeout(60000);
		con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		con.setRequestProperty("SOAPAction", "\"" + VersionAction.getUri() + "#" + operacion + "\"");
		OutputStream out = con.getOutputStream();
		out.write(sb.toString().getBytes("UTF-8"));
		out.close();
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new Exception("Servicio SNA: HTTP " + con.getResponseCode() + " en " + operacion);
		InputStream in = con.getInputStream();
		byte[] respuesta = in.readAllBytes();
		in.close();
		NodeList nl = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(respuesta)).getElementsByTagName(operacion + "Return");
		if (nl.getLength() == 0)
			throw new Exception("Servicio SNA: respuesta sin " + operacion + "Return");
		Element ret = (Element) nl.item(0);
		if (ret.getElementsByTagName("item").getLength() == 0)
			return ret.getTextContent();
		Vector lista = new Vector();
		for (Node item = ret.getFirstChild(); item != null; item = item.getNextSibling()) {
			if (item.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Hashtable registro = new Hashtable();
			for (Node n = item.getFirstChild(); n != null; n = n.getNextSibling())
				if (n.getNodeType() == Node.ELEMENT_NODE)
					registro.put(n.getNodeName(), n.getTextContent());
			lista.add(registro.isEmpty() ? item.getTextContent() : registro);
		}
		return lista;
	}

	private static String escapa(String texto) {
		return texto == null ? "" : texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Texto de un documento XML en la codificacion que declara (UTF-8 si no declara)
	 */
	private static String leeXML(File archivo) throws Exception {
		byte[] b = Files.readAllBytes(archivo.toPath());
		Matcher m = Pattern.compile("^<\\?xml[^>]*encoding=[\"']([^\"']+)").matcher(new String(b, "ISO-8859-1"));
		return new String(b, m.find() ? m.group(1) : "UTF-8");
	}
}
