package sna;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Sustituto del Servicio Web de Documentos del SNA (/SmdtWS/SmdtService.jws,
 * urn:aduana:Documentos), que no se puede tener aqui. SOAP 1.1 estilo RPC sobre
 * HTTP en la direccion de conf/privados.xml: la operacion en el Body, sus
 * parametros como elementos hijos, la respuesta en <operacionReturn> (texto, o
 * <item> por elemento de un Vector, con un elemento hijo por clave si es un registro).
 *
 * Guarda en su carpeta cada documento que recibe y decide: I (Ingreso) aceptado si
 * el N° de Referencia es nuevo; M solo de un documento ACEPTADO; A solo de uno
 * CONFORMADO; N (anulacion) solo de uno ACEPTADO (o de una Guia CONFORMADA), con su id
 * de documento del servidor.
 * Los rechazos (REC) dejan lineas "E ..." y "W ...". Los MFTOC aceptados reciben un N°
 * de Aceptacion. conformar (lado Aduana, no lo usa el programa) pasa un documento
 * ACEPTADO a CONFORMADO. Usuario y clave se verifican con usuarios.properties; paises,
 * locaciones, la version publicada de SIDECO y los datos del emisor de cada usuario salen
 * de paises.properties, locaciones.properties, version.properties y emisores.properties (stubs/sna/).
 *
 * Uso en pruebas: iniciar(), detener(), conformar(nroRef), estado(nroRef),
 * nroAceptacion(nroRef), xmlRecibido(nroRef), carpeta(), publicarVersion(n, m, c).
 */
public class ServicioSNA {

	private static final String DATOS = "stubs/sna/";
	private static final String FECHA = "yyyy-MM-dd HH:mm:ss.S";

	/** Documento del servicio: su estado es el de sus envios aceptados */
	static class Doc {
		String tipo, ref, aceptacion, estado;
	}

	/** Documento recibido, con el resultado de su tramite */
	static class Envio {
		String tipo, version, accion, ref, nroRef, idServ = "0", xml;
		Date fecha = new Date();
		Doc doc; // null si fue rechazado
		List<String> log = new ArrayList<String>();

		String estado() {
			return doc == null ? "REC" : doc.estado;
		}
	}

	private static HttpServer server;
	private static File carpeta;
	private static List<Doc> docs;
	private static List<Envio> envios;
	private static int ultimoId, ultimaAceptacion;
	private static Properties version;

	/** Inicia el servicio en la direccion de conf/privados.xml, con una carpeta nueva bajo target/ */
	public static synchronized void iniciar() throws Exception {
		if (server == null)
			iniciar(new File("target/sna-" + System.currentTimeMillis()));
	}

	public static synchronized void iniciar(File dir) throws Exception {
		carpeta = dir;
		carpeta.mkdirs();
		docs = new ArrayList<Doc>();
		envios = new ArrayList<Envio>();
		URI url = new URI(texto(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("conf/privados.xml")).getDocumentElement(), "url"));
		server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		server.createContext("/SmdtWS/SmdtService.jws", ServicioSNA::atiende);
		server.start();
	}

	public static synchronized void detener() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** Publica otra version de SIDECO (null: la de version.properties) */
	public static synchronized void publicarVersion(String nivel, String modificaciones, String correcciones) {
		version = null;
		if (nivel != null) {
			version = new Properties();
			version.setProperty("nivel", nivel);
			version.setProperty("modificaciones", modificaciones);
			version.setProperty("correcciones", correcciones);
		}
	}

	public static File carpeta() {
		return carpeta;
	}

	/** Lado Aduana: un documento ACEPTADO pasa a CONFORMADO */
	public static synchronized boolean conformar(String nroRef) {
		Doc d = busca(null, nroRef);
		if (d == null || !d.estado.equals("ACP"))
			return false;
		d.estado = "CMP";
		return true;
	}

	/** Estado actual (ACP, CMP, ANU) del documento, REC si solo tiene rechazos, null si no existe */
	public static synchronized String estado(String nroRef) {
		Doc d = busca(null, nroRef);
		return d != null ? d.estado : historial(nroRef, null, null).isEmpty() ? null : "REC";
	}

	public static synchronized String nroAceptacion(String nroRef) {
		Doc d = busca(null, nroRef);
		return d == null ? null : d.aceptacion;
	}

	/** XML del ultimo documento recibido con ese N° de Referencia (o de Aceptacion) */
	public static synchronized String xmlRecibido(String nroRef) {
		List<Envio> h = historial(nroRef, null, null);
		return h.isEmpty() ? null : h.get(h.size() - 1).xml;
	}

	private static void atiende(HttpExchange ex) {
		String respuesta;
		int codigo = 200;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			Element op = primerHijo((Element) dbf.newDocumentBuilder().parse(ex.getRequestBody())
					.getElementsByTagNameNS("*", "Body").item(0));
			Map<String, String> p = new HashMap<String, String>();
			for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling())
				if (n.getNodeType() == Node.ELEMENT_NODE)
					p.put(n.getNodeName(), n.getTextContent());
			String nombre = op.getLocalName();
			Object ret;
			synchronized (ServicioSNA.class) {
				ret = opera(nombre, p);
			}
			respuesta = "<ns1:" + nombre + "Response xmlns:ns1=\"urn:aduana:Documentos\"><" + nombre + "Return>"
					+ aXML(ret) + "</" + nombre + "Return></ns1:" + nombre + "Response>";
		} catch (Exception e) {
			codigo = 500;
			respuesta = "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + escapa(e.getMessage())
					+ "</faultstring></soapenv:Fault>";
		}
		try {
			byte[] b = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope "
					+ "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>" + respuesta
					+ "</soapenv:Body></soapenv:Envelope>").getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			ex.sendResponseHeaders(codigo, b.length);
			OutputStream out = ex.getResponseBody();
			out.write(b);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Una operacion del Servicio por nombre */
	private static Object opera(String op, Map<String, String> p) throws Exception {
		Properties usuarios = datos("usuarios.properties");
		if (!String.valueOf(p.get("password")).equals(usuarios.getProperty(String.valueOf(p.get("login")))))
			throw new Exception("Usuario o clave incorrectos");
		switch (op) {
		case "recibeDocumento":
			return recibe(p.get("nombre"), p.get("documento"));
		case "getDocsTramitados":
			return tramitados(p.get("fcDesde"), p.get("fcHasta"), p.get("tpDoc"), p.get("version"), "T");
		case "getDocsTramitadosPorEstado":
			return tramitados(p.get("fcDesde"), p.get("fcHasta"), p.get("tpDoc"), p.get("version"), p.get("estado"));
		case "getDocTramitadoHist":
			return lista(historial(p.get("nroRef"), p.get("tpDoc"), p.get("version")));
		case "getDocTramitado": {
			List<Envio> h = new ArrayList<Envio>();
			for (Envio e : historial(p.get("nroRef"), p.get("tpDoc"), p.get("version")))
				if (e.accion.equals(p.get("tpAccion")))
					h.add(e);
			return lista(h.subList(Math.max(0, h.size() - Integer.parseInt(p.get("cantidad"))), h.size()));
		}
		case "isDocProcesado":
			return String.valueOf(!historial(p.get("nroRef"), null, null).isEmpty());
		case "getXMLDocAprobado":
			for (Envio e : envios)
				if (e.idServ.equals(p.get("idServ")))
					return e.xml;
			return "";
		case "getXMLDocRechazado": {
			// q: el ultimo envio, si fue rechazado; h: el ultimo rechazo del historial
			Envio r = rechazo(p.get("nroRef"), p.get("tpDoc"), p.get("version"), p.get("tpConsulta").equals("q"));
			return r == null ? "" : r.xml;
		}
		case "getLogDocRechazado": {
			Vector<Object> v = new Vector<Object>();
			v.add("ok");
			Envio r = rechazo(p.get("nroRef"), p.get("tpDoc"), null, false);
			if (r != null)
				v.addAll(r.log);
			return v;
		}
		case "conformar":
			return String.valueOf(conformar(p.get("nroRef")));
		case "getPaises":
			return registros(datos("paises.properties"), "", "cdPais", "nmPais");
		case "getVersionSistema":
			return registro(version != null ? version : datos("version.properties"), "");
		case "getEmisor":
			return registro(datos("emisores.properties"), p.get("login") + "." + p.get("pais") + ".");
		case "getLocaciones":
			return registros(datos("locaciones.properties"), p.get("cdPais") + ".", "cdLocacion", "nmLocacion");
		}
		throw new Exception("Operacion desconocida: " + op);
	}

	/** Tramita un documento recibido y lo guarda en la carpeta; devuelve su estado */
	private static String recibe(String nombre, String xml) throws Exception {
		Element raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		Envio e = new Envio();
		e.xml = xml;
		e.tipo = raiz.getAttribute("tipo");
		e.version = raiz.getAttribute("version");
		e.accion = texto(raiz, "tipo-accion");
		e.ref = e.nroRef = texto(raiz, "numero-referencia");
		Doc d = e.ref.equals("") ? null : busca(e.tipo, e.ref);
		String error = null;
		if (e.ref.equals(""))
			error = "E El Documento no indica numero-referencia";
		else if (e.accion.equals("I")) {
			if (d != null)
				error = "E Ingreso duplicado: ya existe el Documento " + e.tipo + " N\u00b0 " + e.ref;
			else {
				d = new Doc();
				d.tipo = e.tipo;
				d.ref = e.ref;
				d.aceptacion = e.tipo.equals("MFTOC") ? new SimpleDateFormat("yyyy").format(e.fecha)
						+ String.format("%06d", ++ultimaAceptacion) : e.ref;
				d.estado = "ACP";
				docs.add(d);
			}
		} else if (d == null)
			error = "E No existe el Documento " + e.tipo + " N\u00b0 " + e.ref;
		else if (e.accion.equals("M") && !d.estado.equals("ACP"))
			error = "E Solo se puede Modificar un Documento ACEPTADO";
		else if (e.accion.equals("A") && !d.estado.equals("CMP"))
			error = "E Solo se puede Aclarar un Documento CONFORMADO";
		else if (e.accion.equals("N") && !d.estado.equals("ACP") && !(d.tipo.equals("GTIME") && d.estado.equals("CMP")))
			error = "E Solo se puede Anular un Documento ACEPTADO, o una Guia CONFORMADA";
		else if (e.accion.equals("N") && !aceptadoCon(d, texto(raiz, "id-documento-servidor")))
			error = "E El id-documento-servidor no corresponde al Documento " + e.ref;
		else if (e.accion.equals("N"))
			d.estado = "ANU";
		else if (!e.accion.equals("M") && !e.accion.equals("A"))
			error = "E tipo-accion desconocida: " + e.accion;
		if (d != null) {
			e.ref = d.ref;
			e.nroRef = d.aceptacion;
		}
		if (error == null) {
			e.doc = d;
			e.idServ = String.valueOf(++ultimoId);
		} else {
			e.log.add(error);
			e.log.add("W Estado del Documento en el Servicio: " + (d == null ? "sin registro" : d.estado));
			if (e.accion.equals("I"))
				e.nroRef = e.ref;
		}
		envios.add(e);
		Matcher m = Pattern.compile("^<\\?xml[^>]*encoding=[\"']([^\"']+)").matcher(xml);
		Files.write(new File(carpeta, envios.size() + "-" + e.estado() + "-" + new File(nombre).getName()).toPath(),
				xml.getBytes(m.find() ? m.group(1) : "UTF-8"));
		return e.estado();
	}

	private static boolean aceptadoCon(Doc d, String idServ) {
		for (Envio e : envios)
			if (e.doc == d && e.idServ.equals(idServ))
				return true;
		return false;
	}

	/** Documento por N° de Referencia o de Aceptacion (tipo null: cualquiera) */
	private static Doc busca(String tipo, String nro) {
		for (Doc d : docs)
			if ((tipo == null || d.tipo.equals(tipo)) && (d.ref.equals(nro) || d.aceptacion.equals(nro)))
				return d;
		return null;
	}

	/** Envios de un N° de Referencia o de Aceptacion, en orden (tipo o version null: cualquiera) */
	private static List<Envio> historial(String nro, String tipo, String version) {
		List<Envio> h = new ArrayList<Envio>();
		for (Envio e : envios)
			if ((e.ref.equals(nro) || e.nroRef.equals(nro)) && (tipo == null || e.tipo.equals(tipo))
					&& (version == null || e.version.equals(version)))
				h.add(e);
		return h;
	}

	private static Envio rechazo(String nro, String tipo, String version, boolean soloUltimo) {
		List<Envio> h = historial(nro, tipo, version);
		for (int i = h.size() - 1; i >= 0; i--)
			if (h.get(i).doc == null)
				return h.get(i);
			else if (soloUltimo)
				return null;
		return null;
	}

	private static Vector<Object> tramitados(String desde, String hasta, String tipo, String version, String estado)
			throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
		Date d = f.parse(desde), h = new Date(f.parse(hasta).getTime() + 24 * 3600 * 1000L);
		List<Envio> l = new ArrayList<Envio>();
		for (Envio e : envios)
			if (e.tipo.equals(tipo) && e.version.equals(version) && !e.fecha.before(d) && e.fecha.before(h)
					&& (estado.equals("T") || e.estado().equals(estado)))
				l.add(e);
		return lista(l);
	}

	/** "ok" y un registro por envio, con las claves que leen los Tramitados */
	private static Vector<Object> lista(List<Envio> l) {
		Vector<Object> v = new Vector<Object>();
		v.add("ok");
		for (Envio e : l) {
			Hashtable<String, String> ht = new Hashtable<String, String>();
			ht.put("nroRefOrig", e.ref);
			ht.put("nroRef", e.nroRef);
			ht.put("codEstado", e.estado());
			ht.put("tipoAccion", e.accion);
			ht.put("situacion", "N");
			ht.put("fecha", new SimpleDateFormat(FECHA).format(e.fecha).substring(0, 21));
			ht.put("idServ", e.idServ);
			v.add(ht);
		}
		return v;
	}

	/** "ok" y un registro (codigo, nombre) por clave con ese prefijo, ordenados por nombre */
	private static Vector<Object> registros(Properties datos, String prefijo, String cd, String nm) {
		TreeMap<String, Hashtable<String, String>> orden = new TreeMap<String, Hashtable<String, String>>();
		for (String k : datos.stringPropertyNames())
			if (k.startsWith(prefijo)) {
				Hashtable<String, String> ht = new Hashtable<String, String>();
				ht.put(cd, k.substring(prefijo.length()));
				ht.put(nm, datos.getProperty(k));
				orden.put(datos.getProperty(k), ht);
			}
		Vector<Object> v = new Vector<Object>(orden.values());
		v.add(0, "ok");
		return v;
	}

	/** "ok" y un registro con las claves de ese prefijo (sin el prefijo); solo "ok" si no hay ninguna */
	private static Vector<Object> registro(Properties datos, String prefijo) {
		Vector<Object> v = new Vector<Object>();
		v.add("ok");
		Hashtable<String, String> ht = new Hashtable<String, String>();
		for (String k : datos.stringPropertyNames())
			if (k.startsWith(prefijo))
				ht.put(k.substring(prefijo.length()), datos.getProperty(k));
		if (!ht.isEmpty())
			v.add(ht);
		return v;
	}

	private static Properties datos(String archivo) throws Exception {
		Properties p = new Properties();
		InputStreamReader r = new InputStreamReader(Files.newInputStream(new File(DATOS + archivo).toPath()), "UTF-8");
		p.load(r);
		r.close();
		return p;
	}

	private static String aXML(Object o) {
		if (!(o instanceof Vector))
			return escapa(o.toString());
		StringBuffer sb = new StringBuffer();
		for (Object item : (Vector<?>) o) {
			sb.append("<item>");
			if (item instanceof Map)
				for (Map.Entry<?, ?> en : ((Map<?, ?>) item).entrySet())
					sb.append("<" + en.getKey() + ">" + escapa(en.getValue().toString()) + "</" + en.getKey() + ">");
			else
				sb.append(escapa(item.toString()));
			sb.append("</item>");
		}
		return sb.toString();
	}

	private static String escapa(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Element primerHijo(Element e) {
		Node n = e.getFirstChild();
		while (n.getNodeType() != Node.ELEMENT_NODE)
			n = n.getNextSibling();
		return (Element) n;
	}

	private static String texto(Element raiz, String nombre) {
		for (Node n = raiz.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(nombre))
				return n.getTextContent().trim();
		return "";
	}

	/** args[0]: carpeta donde guarda los documentos recibidos */
	public static void main(String[] args) throws Exception {
		iniciar(new File(args.length > 0 ? args[0] : "target/sna"));
		System.out.println("Servicio SNA sustituto en " + server.getAddress() + ", documentos en "
				+ carpeta.getAbsolutePath());
		Thread.currentThread().join();
	}
}
