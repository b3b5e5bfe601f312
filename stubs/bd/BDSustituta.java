package bd;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * SUSTITUTO de la base de datos Oracle del SNA (esquema DOCUMENTOS), que aqui no se puede tener.
 * Driver JDBC para las URL "jdbc:bdsustituta:<archivo>", registrado junto al driver real de Oracle
 * (META-INF/services/java.sql.Driver). Solo conoce la funcion que llama CreaTPBulto,
 * DOCUMENTOS.DOCUMENTOS_CONSULTAS.FGet_TiposBulto, cuyo cursor devuelve las filas de <archivo>:
 * una tabla de texto con los nombres de columna en la primera linea, separados por ";".
 */
public class BDSustituta implements Driver {

	private static final String PREFIJO = "jdbc:bdsustituta:";

	static {
		try {
			DriverManager.registerDriver(new BDSustituta());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String tabla = url.substring(PREFIJO.length());
		return (Connection) proxy(Connection.class, (p, m, a) -> {
			if (m.getName().equals("prepareCall")) {
				if (!((String) a[0]).contains("DOCUMENTOS.DOCUMENTOS_CONSULTAS.FGet_TiposBulto"))
					throw new SQLException("Funcion desconocida: " + a[0]);
				return llamada(tabla);
			}
			return ninguna(m);
		});
	}

	/** { call ? := FGet_TiposBulto }: el parametro 1 de salida es un cursor sobre la tabla */
	private static CallableStatement llamada(String tabla) {
		ResultSet[] cursor = new ResultSet[1];
		return (CallableStatement) proxy(CallableStatement.class, (p, m, a) -> {
			switch (m.getName()) {
			case "registerOutParameter":
				return null;
			case "execute":
				cursor[0] = cursor(Files.readAllLines(Paths.get(tabla), StandardCharsets.ISO_8859_1));
				return Boolean.TRUE;
			case "getObject":
				return cursor[0];
			default:
				return ninguna(m);
			}
		});
	}

	private static ResultSet cursor(List<String> lineas) {
		List<String> columnas = List.of(lineas.get(0).toLowerCase().split(";"));
		int[] fila = { 0 };
		return (ResultSet) proxy(ResultSet.class, (p, m, a) -> {
			switch (m.getName()) {
			case "next":
				return ++fila[0] < lineas.size();
			case "getString":
				int c = a[0] instanceof String ? columnas.indexOf(((String) a[0]).toLowerCase()) : (Integer) a[0] - 1;
				if (c < 0)
					throw new SQLException("Columna desconocida: " + a[0]);
				return lineas.get(fila[0]).split(";")[c];
			default:
				return ninguna(m);
			}
		});
	}

	/** close y los demas metodos sin efecto; los que devuelven algo no los conoce esta sustituta */
	private static Object ninguna(Method m) throws SQLException {
		if (m.getReturnType() == void.class)
			return null;
		throw new SQLFeatureNotSupportedException(m.getName());
	}

	private static Object proxy(Class<?> tipo, InvocationHandler h) {
		return Proxy.newProxyInstance(BDSustituta.class.getClassLoader(), new Class<?>[] { tipo }, h);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIJO);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
