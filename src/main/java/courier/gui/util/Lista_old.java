/*
 * Builds a label and read-only combo in two stages. The setters only store position, size, items,
 * selected index and enabled state, and getLista then creates both widgets and applies all of
 * those values. Methods that reach the widgets need getLista first, because the widgets are null
 * until then.
 */
package courier.gui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class Lista_old {
	
	private Composite parent;
	/**
	 * seleccion starts at 0, so the first item is chosen unless setSeleccion runs before getLista.
	 */
	private int x, y, larg_etiq, larg_caja, seleccion = 0;
	private Label etiqueta;
	private Combo parametro;
	private String[] valores;
	private boolean editable = true;
	
	public Lista_old( Composite parent ) {
		
		this.parent = parent;

	}
	
	public void setUbicacion( int x, int y ) {
		
		this.x = x;
		this.y = y;
		
	}
	
	public void setTamaño( int larg_etiq, int larg_caja ) {
		
		this.larg_etiq = larg_etiq;
		this.larg_caja = larg_caja;
		
	}
	
	public void setValores( String[] valores ) {
		
		this.valores = valores;
		
	}
	
	public void setSeleccion( int seleccion ) {
		
		this.seleccion = seleccion;
		
	}
	
	/**
	 * The value is only stored and takes effect when getLista runs. After that, setEnable changes
	 * the widget directly.
	 */
	public void setEditable( boolean editable ) {
	
		this.editable = editable;
	
	}
	
	/**
	 * Uses whatever the setters stored at call time, so call setValores and the other setters
	 * before this.
	 */
	public void getLista() {
		
		try {
			
			etiqueta = new Label( parent, SWT.LEFT );
			etiqueta.setText( "$ETIQUETA$" );
			etiqueta.setSize( larg_etiq, 20 );
			etiqueta.setLocation( x, y );
			
			parametro = new Combo( parent, SWT.DROP_DOWN | SWT.READ_ONLY ); 
			parametro.setBounds( new Rectangle( x + larg_etiq, y - 3, larg_caja, 20 ) );
			parametro.setItems( valores );
			parametro.select( seleccion );
			parametro.setEnabled( editable );
			
		} catch ( Exception e ) {
			
			e.printStackTrace();
			
		}
		
	}
	
	public Label getEtiqueta() {
	
		return etiqueta;
	
	}
	
	public void setEtiqueta( String etiqueta ) {
	
		this.getEtiqueta().setText( etiqueta );
	
	}
	
	public Combo getParametro() {
	
		return parametro;
	
	}
	
	public String getText() {
		
		return this.getParametro().getText(); 
		
	}
	
	public void setEnable( boolean enable ) {
		
		this.getParametro().setEnabled( enable );
		
	}
	
}
