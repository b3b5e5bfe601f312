/*
 * Pairs a left-aligned label with a read-only drop-down combo filled from the given items, with
 * the first item selected. It places the pair, changes the selection or enables the combo, and
 * getText returns the chosen item.
 */
package courier.gui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class Lista {

	private Label etiqueta;
	private Combo lista;
	
	public Lista( Composite parent, String[] items ) {
		
		try {

			this.etiqueta = new Label( parent, SWT.LEFT );
			this.lista = new Combo( parent, SWT.DROP_DOWN | SWT.READ_ONLY );
			
			// Asignacion de valores 
			this.lista.setItems( items );
			this.lista.select( 0 );
			
		} catch ( Exception e ) {
			
			e.printStackTrace();
			
		}
		
	}
	
	public Label getEtiqueta() {
		
		return etiqueta;
		
	}
	
	public Combo getLista() {
		
		return lista;
		
	}
	
	/**
	 * The combo sits right of the label, 3 pixels higher, with a fixed height of 20; a larg_etiq
	 * of 0 puts it at xP.
	 */
	public void setPropiedades( int xP, int yP, int larg_etiq, int larg_caja ) {
		
		// Propiedades de la etiqueta
		getEtiqueta().setSize( larg_etiq, 20 );
		getEtiqueta().setLocation( xP, yP );
		
		// Propiedades de la caja
		getLista().setBounds( new Rectangle( xP + larg_etiq, yP - 3, larg_caja, 20 ) );
		
	}
	
	public void setSeleccion( int seleccion ) {
		
		getLista().select( seleccion );
		
	}
	
	/**
	 * Disabling is the only way to lock the combo, since READ_ONLY already blocks typing.
	 */
	public void setEditable( boolean enable ) {
		
		getLista().setEnabled( enable );
		
	}
	
	public void setEtiqueta( String text ) {
		
		getEtiqueta().setText( text );
		
	}
	
	public String getText() {
		
		return getLista().getText();
		
	}
	
}
