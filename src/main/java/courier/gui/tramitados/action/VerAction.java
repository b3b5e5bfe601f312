/*
 * Calls ActionForm.main with the single argument "V" after setting the stored document wrapper. It
 * always passes an empty string array to setSms, because this class keeps no sms array of its own.
 */
package courier.gui.tramitados.action;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import courier.gui.tramitados.ActionForm;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;

public class VerAction extends Action {

    ApplicationWindow  window;
    private documentWrapper docW;

    public VerAction(ApplicationWindow w) {
        window = w;
        
    }

    public void setDocW(documentWrapper docW) {
        this.docW = docW;
    }

    public void run() {
        ActionForm.setSms(new String[]{});
        ActionForm.setDocW(docW);
        String[] args = {"V"};

        ActionForm.main(args);
    }
}
