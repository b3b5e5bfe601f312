/*
 * Shows a modal window holding a calendar and the buttons Aceptar and Cancelar, and reports the
 * chosen date as text. Construct it, optionally call setDate or addDateChangedListener, then call
 * open, which blocks until the window closes. The conf field, set by the Aceptar listener and read
 * by getCalendar, tells whether a date was accepted.
 */
package courier.gui.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.vafada.swtcalendar.SWTCalendar;
import org.vafada.swtcalendar.SWTCalendarListener;

public class SWTCalendarDialog {
	
	private Shell shell;
	private SWTCalendar swtcal;
	private Display display;
	/**
	 * Holds 1 once Aceptar is released; it stays 0 when Cancelar or the title-bar close button
	 * ends the dialog.
	 */
	private int conf = 0;
	
	public SWTCalendarDialog( Composite comp ) {

		this.display = comp.getDisplay();
		shell = new Shell( display, SWT.APPLICATION_MODAL | SWT.CLOSE );
		shell.setLayout( new RowLayout() );
		shell.setText( "Calendario" );
		shell.setImage( new Image( display, "src/img/logo_ventana_smdt_16px.gif" ) );
		// The icon is an Image created here, so it is disposed together with the shell.
		shell.addDisposeListener( e -> shell.getImage().dispose() );
		shell.setSize( 195, 200 );
		
		// Centrar la ventana
		Util.centraVentana( shell );
		
		// Calendario
		swtcal = new SWTCalendar( shell );
		
		Button button = new Button( shell, SWT.NONE );
		button.setSize( 50, 20 );
		button.setLocation( 225, 13 );
		button.setText( "Aceptar" );
		button.addMouseListener( new MouseAdapter() {
			
        	public void mouseDown( MouseEvent evt ) {}
        	
        	public void mouseUp( MouseEvent evt ) {
        		
				conf = 1;
        		shell.close();
        		
        	}
        	
		});
		
		// Truco para alinear con el otro boton
		Label label = new Label( shell, SWT.NONE );
		label.setSize( 50, 20 );
		label.setLocation( 225, 13 );
		// Drawn in the background color, the text only takes up width between the buttons without
		// being seen.
		label.setText( ".................." );
		label.setForeground( shell.getDisplay().getSystemColor( SWT.COLOR_WIDGET_BACKGROUND ) );
		
		button = new Button( shell, SWT.NONE );
		button.setSize( 50, 20 );
		button.setLocation( 225, 13 );
		button.setText( "Cancelar" );
		button.addMouseListener( new MouseAdapter() {
			
        	public void mouseDown( MouseEvent evt ) {}
        	
        	public void mouseUp( MouseEvent evt ) {
        		
        		shell.close();
        		
        	}
        	
		});
		
		// Ventana del tamaño de su contenido, centrada
		shell.pack();
		// Centered again because pack changed the size after the first centering.
		Util.centraVentana( shell );
		
	}
	
    public void open() {
    	
		shell.open();
		
		// Runs the event loop until the shell is disposed, which happens when either button closes
		// it.
		while ( !shell.isDisposed() ) {
		    
			if ( !display.readAndDispatch() ) display.sleep();

		}
		
    }
    
    public String getCalendar() {
    	
    	Date d;
    	
    	if ( conf == 1) {
    		
    		d = swtcal.getCalendar().getTime();
    		// Two-digit day and month, four-digit year and 24-hour time, joined by dashes.
    		return new SimpleDateFormat( "dd-MM-yyyy HH:mm" ).format( d );
		
    	} else
    	
    	return null;
     
    }
    
    public static String getActualDate() {
    	
    	DateFormat df = new SimpleDateFormat( "dd-MM-yyyy HH:mm" );
    	return df.format( new Date() );
    	
    }
    
    public void setDate( Date date ) {
    	
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime( date );
    	swtcal.setCalendar( calendar );

    }
    
    public void addDateChangedListener( SWTCalendarListener listener ) {
    	
        swtcal.addSWTCalendarListener( listener );
    	
    }
    
}
