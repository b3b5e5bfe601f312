/*
 * Passes the stored document wrapper and string array to ActionForm's static setters, then calls
 * ActionForm.main with the single argument "A". Call setDocW and setSms before run, or the fields
 * still hold null when they are handed on.
 */
package courier.gui.tramitados.action;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import courier.gui.tramitados.ActionForm;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;

public class AclararAction extends Action {

    ApplicationWindow  window;
    private documentWrapper docW;
    private String[]   sms;

    public AclararAction(ApplicationWindow w) {
        window = w;
    }

    public void setDocW(documentWrapper docW) {
        this.docW = docW;
    }

    public void setSms(String[] sms) {
        this.sms = sms;
    }
    
    public void run() {
        ActionForm.setDocW(docW);
        ActionForm.setSms(sms);
        String[] args = {"A"};

        ActionForm.main(args);
    }
}
