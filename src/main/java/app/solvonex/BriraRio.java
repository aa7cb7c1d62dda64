/*
 * Contract exposing a SolvoNexServiceManager and a call to stop the parser.
 */
package app.solvonex;

import com.ralriren.manager.SolvoNexServiceManager;

public interface BriraRio {
    SolvoNexServiceManager getSolvoNexManager();

    void stopParser();
}
