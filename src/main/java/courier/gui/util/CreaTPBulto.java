/*
 * Regenerates the package-type list file from the database: the constructor reads every row from a
 * stored function and writes the rows out one per line, and main runs the whole job. The
 * connection uses the system properties bd.url, bd.usuario and bd.clave, and only the URL has a
 * default.
 */
package courier.gui.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.StringTokenizer;

import oracle.jdbc.OracleTypes;
import oracle.jdbc.driver.OracleDriver;

public class CreaTPBulto {
	
	public CreaTPBulto() {
		
		crearTPBultoProp( extraeTPBulto() );
		
	}

	/**
	 * Returns null if registration or connecting fails; the failure is only printed.
	 */
	private static Connection getConn() {
		
		Connection conn = null;
		
		try {
			
			DriverManager.registerDriver( new OracleDriver() );
			conn = DriverManager.getConnection( System.getProperty( "bd.url", "jdbc:oracle:thin:@172.20.100.100:1521:test" ), System.getProperty( "bd.usuario" ), System.getProperty( "bd.clave" ) );
			
		} catch ( Exception e ) {
			
			e.printStackTrace();
			
		}
		
		return conn;
		
	}

	/**
	 * Appends each row as tp_bulto#cod_bulto; and splits the result on ';'. Rows (A,10) and (B,20)
	 * give "A#10;B#20;" and the tokens A#10 and B#20. Any failure, including a null connection
	 * from getConn, is rethrown as a RuntimeException.
	 */
	private StringTokenizer extraeTPBulto() {

		Connection conn = null;
		CallableStatement itsStmt = null;
		ResultSet rset = null;
		String retValue = new String();

		try {
			
			// Conneccion a la base de datos
			conn = getConn();
			
			String sQuery = "{ call ? := DOCUMENTOS.DOCUMENTOS_CONSULTAS.FGet_TiposBulto }";
			itsStmt = conn.prepareCall( sQuery );
			itsStmt.registerOutParameter( 1, OracleTypes.CURSOR );
			itsStmt.execute();
			
			rset = ( ResultSet ) itsStmt.getObject( 1 );
		
			while ( rset.next() ) {
			    
				String tmp = new String();
			    
				tmp = tmp + rset.getString( "tp_bulto" ) + "#";
				tmp = tmp + rset.getString( "cod_bulto" ) + ";";
				
			    retValue = retValue + tmp;
				
			}
			
		} catch ( Exception e ) {
			
			throw new RuntimeException( "No se pudieron leer los tipos de bulto de la base de datos", e );
			
		} finally {
		
			// Terminar con conneccion y statements
	        try { if ( rset != null ) rset.close(); } catch ( Exception e ) {};
	        try { if ( itsStmt != null ) itsStmt.close(); } catch ( Exception e ) {};
	        try { if ( conn != null ) conn.close(); } catch ( Exception e ) {};
			
		}
		
		return new StringTokenizer( retValue, ";" );
		
	}
	
	/**
	 * Restores the ';' on each token, so the example above yields the lines A#10; and B#20;. With
	 * no rows the file is still created, empty. Write errors are only printed.
	 */
	private void crearTPBultoProp( StringTokenizer tpBultos ) {
		
		BufferedWriter bw = null;
	    PrintWriter salida = null;
		
		try {
			
			bw = new BufferedWriter( new FileWriter( Util.getPATH() + "/src/courier/gui/properties/tipo-bulto.properties" ) );
			salida = new PrintWriter( bw );
			
			while ( tpBultos.hasMoreTokens() ) {
				
				String line = tpBultos.nextToken();
				line += ";";
				salida.println( line );
				
			}
			
			salida.close();
			
		} catch ( Exception e ) {
			
			e.printStackTrace();
			
		}
		
	}
	
	public static void main( String[] args ) {

		new CreaTPBulto();
		
	}
	
}
