/*
 * Builds a label and a bordered text box in two stages: setTamaño and setUbicacion store sizes and
 * position, and getCampo then creates and places both widgets from them. Accessors that touch the
 * widgets work only after getCampo, because the widgets are null until then.
 */
package courier.gui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class Campo_old {
	
	private Composite parent;
	private int x, y, larg_etiq, larg_caja;
	private Label etiqueta;
	private Text parametro;
	/**
	 * Holds the last value passed to setEditable, which isEditable returns. It starts true,
	 * matching a new text box.
	 */
	private boolean editable = true;
	
	public Campo_old( Composite parent ) {
		
		this.parent = parent;

	}
	
	public void setTamaño( int larg_etiq, int larg_caja ) {
		
		this.larg_etiq = larg_etiq;
		this.larg_caja = larg_caja;
		
	}
	
	public void setUbicacion( int x, int y ) {
	
		this.x = x;
		this.y = y;
	
	}
	
	/**
	 * Reads size and position at call time, so both setters must run first, and unset values are
	 * 0. Calling it again creates a second label and box.
	 */
	public void getCampo() {
		
		try {
			
			etiqueta = new Label( parent, SWT.LEFT );
			etiqueta.setText( "$ETIQUETA$" );
			etiqueta.setSize( larg_etiq, 20 );
			etiqueta.setLocation( x, y );
			
			parametro = new Text( parent, SWT.BORDER );			
			parametro.setBounds( new Rectangle( x + larg_etiq, y - 3, larg_caja, 21 ) );
			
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
	
	public Text getParametro() {
	
		return parametro;
	
	}
	
	public String getText() {
		
		return this.getParametro().getText(); 
		
	}
	
	public void setParametro( String parametro ) {

		this.getParametro().setText( parametro );
		
	}
	
	public boolean isEditable() {
	
		return editable;
	
	}
	
	public void setEditable( boolean editable ) {
	
		this.getParametro().setEditable( editable );
		this.editable = editable;
	
	}
	
}
