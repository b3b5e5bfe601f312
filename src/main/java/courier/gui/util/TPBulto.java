/*
 * Shows a prompt and a drop-down of package types from tipo-bulto.properties, and maps the
 * selection back to its code by reading the file again. Each lookup matches the text before the
 * first '#' on a line against the combo text.
 */
package courier.gui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class TPBulto {

	private Composite parent;
	private Lista tpBultos;
	
	public TPBulto( Composite parent ) {
		
		this.parent = parent;
		init();
		
	}
	
	private void init() {
		
		Label label = new Label( parent, SWT.NONE );
		label.setSize( 200, 20 );
		label.setLocation( 10,  10 );
		label.setText( "Seleccione el Tipo de Bulto:" );
		
		// Lista de tipos de bulto
		tpBultos = new Lista( parent, Util.getListado( "tipo-bulto.properties", ";", 0, -1, "#" ) );
		tpBultos.setPropiedades( 10, 40, 0, 220 );
		
	}
	
	/**
	 * Selects by position in the combo, not by matching a code.
	 */
	public void setCDBulto( int cdBulto ) {
		
		tpBultos.setSeleccion( cdBulto );
		
	}
	
	/**
	 * Returns the text after the first '#' on the first matching line, so a selected A and the
	 * line A#10 give 10. Returns an empty string when nothing matches or the lookup throws, for
	 * example on a line without '#'.
	 */
	public String getCDBulto() {
		
		String cdBulto = new String();
		
		try {
			
			// Nombre del bulto seleccionado
			String bulto = tpBultos.getText();
			
			// Arreglo con listado desde el archivo
			String[] lst = Util.getListado( "tipo-bulto.properties" , ";", -1, -1, null );
			
			for ( int i = 0; i < lst.length; i++ ) {
				
				String line = lst[ i ];
				
				if ( bulto.equals( line.substring( 0, line.indexOf( "#" ) ) ) ) {
					
					cdBulto = line.substring( line.indexOf( "#" ) + 1, line.length() );
					break;
					
				}
				
			}
			
		} catch ( Exception e ) {
			
			e.printStackTrace();
			
		}
		
		return cdBulto;
		
	}
	
	/**
	 * On a match the result equals the selected text; otherwise it is empty.
	 */
	public String getNMBulto() {
		
		String nmBulto = new String();
		
		try {
			
			// Nombre del bulto seleccionado
			String bulto = tpBultos.getText();
			
			// Arreglo con listado desde el archivo
			String[] lst = Util.getListado( "tipo-bulto.properties" , ";", -1, -1, null );
			
			for ( int i = 0; i < lst.length; i++ ) {
				
				String line = lst[ i ];
				
				if ( bulto.equals( line.substring( 0, line.indexOf( "#" ) ) ) ) {
					
					nmBulto = line.substring( 0, line.indexOf( "#" ) );
					break;
					
				}
				
			}
			
		} catch ( Exception e ) {
			
			e.printStackTrace();
			
		}
		
		return nmBulto;
		
	}
	
}
