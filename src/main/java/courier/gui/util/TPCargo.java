/*
 * Shows a prompt and a drop-down of charge types from tipo-cargo-gtime.properties, and maps the
 * selection back to its code by reading the file again. Each lookup matches the text before the
 * first '#' on a line against the combo text.
 */
package courier.gui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class TPCargo {

	private Composite parent;
	private Lista tpCargos;
	
	public TPCargo( Composite parent ) {
		
		this.parent = parent;
		init();
		
	}
	
	private void init() {
		
		Label label = new Label( parent, SWT.NONE );
		label.setSize( 200, 20 );
		label.setLocation( 10,  10 );
		label.setText( "Seleccione el Tipo de Cargo:" );
		
		// Lista de tipos de cargo
		tpCargos = new Lista( parent, Util.getListado( "tipo-cargo-gtime.properties", ";", 0, -1, "#" ) );
		tpCargos.setPropiedades( 10, 40, 0, 220 );
		
	}
	
	/**
	 * Selects by position in the combo, not by matching a code.
	 */
	public void setCDCargo( int cdCargo ) {
		
		tpCargos.setSeleccion( cdCargo );
		
	}
	
	/**
	 * Returns the text after the first '#' on the first matching line, so a selected A and the
	 * line A#10 give 10. Returns an empty string when nothing matches or the lookup throws, for
	 * example on a line without '#'.
	 */
	public String getCDCargo() {
		
		String cdCargo = new String();
		
		try {
			
			// Nombre del cargo seleccionado
			String cargo = tpCargos.getText();
			
			// Arreglo con listado desde el archivo
			String[] lst = Util.getListado( "tipo-cargo-gtime.properties" , ";", -1, -1, null );
			
			for ( int i = 0; i < lst.length; i++ ) {
				
				String line = lst[ i ];
				
				if ( cargo.equals( line.substring( 0, line.indexOf( "#" ) ) ) ) {
					
					cdCargo = line.substring( line.indexOf( "#" ) + 1, line.length() );
					break;
					
				}
				
			}
			
		} catch ( Exception e ) {
			
			e.printStackTrace();
			
		}
		
		return cdCargo;
		
	}
	
	/**
	 * On a match the result equals the selected text; otherwise it is empty.
	 */
	public String getNMCargo() {
		
		String nmCargo = new String();
		
		try {
			
			// Nombre del cargo seleccionado
			String cargo = tpCargos.getText();
			
			// Arreglo con listado desde el archivo
			String[] lst = Util.getListado( "tipo-cargo-gtime.properties" , ";", -1, -1, null );
			
			for ( int i = 0; i < lst.length; i++ ) {
				
				String line = lst[ i ];
				
				if ( cargo.equals( line.substring( 0, line.indexOf( "#" ) ) ) ) {
					
					nmCargo = line.substring( 0, line.indexOf( "#" ) );
					break;
					
				}
				
			}
			
		} catch ( Exception e ) {
			
			e.printStackTrace();
			
		}
		
		return nmCargo;
		
	}
	
}
