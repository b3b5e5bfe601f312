/*
 * Wraps a left-aligned label and a bordered, multi-line, word-wrapping text box with a vertical
 * scrollbar, both created on the same parent, and passes text, editability and position through to
 * them.
 */
package courier.gui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AreaText {

	private Label etiqueta;
	private Text caja;
	
	public AreaText( Composite parent ) {
		
		// If creating either widget throws, the trace is printed and the unset field stays null.
		try {

			this.etiqueta = new Label( parent, SWT.LEFT );
			this.caja = new Text( parent, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI );

		} catch ( Exception e ) {
			
			e.printStackTrace();
			
		}
		
	}
	
	public Label getEtiqueta() {
		
		return etiqueta;
		
	}
	
	public void setEtiqueta( String text ) {
		
		getEtiqueta().setText( text );
		
	}
	
	public Text getCaja() {
		
		return caja;
		
	}
	
	public void setText( String text ) {
		
		getCaja().setText( text );
		
	}
	
	public String getText() {
		
		return getCaja().getText();
		
	}
	
	/**
	 * The label is larg_etiq wide and 20 high at (xP, yP), and the box starts where the label ends
	 * and 3 pixels higher: xP=10, yP=40, larg_etiq=100 puts the box at (110, 37).
	 */
	public void setPropiedades( int xP, int yP, int larg_etiq, int larg_caja, int alt_caja ) {
		
		// Propiedades de la etiqueta
		getEtiqueta().setSize( larg_etiq, 20 );
		getEtiqueta().setLocation( xP, yP );
		
		// Propiedades de la caja
		getCaja().setBounds( new Rectangle( xP + larg_etiq, yP - 3, larg_caja, alt_caja ) );
		
	}
	
	public void setEditable( boolean enable ) {
		
		getCaja().setEditable( enable );
		
	}
	
}
