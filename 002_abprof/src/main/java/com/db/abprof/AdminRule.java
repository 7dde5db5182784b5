/*
 * Installer rule that returns true only when a uniquely named test folder can be created under the
 * PROGRAMFILES directory, then deletes that folder.
 */
package com.db.abprof;

import com.zerog.ia.api.pub.CustomCodeRule;

import java.io.File;

public class AdminRule extends CustomCodeRule{

    @Override
    public boolean evaluateRule() {

        boolean isAdmin = true;

        if (isAdmin){

            File programFiles = new File(System.getenv("PROGRAMFILES"));

            File testFolder = new File(programFiles,".TESTADMIN"+System.currentTimeMillis());

            try{
                // mkdirs returning false, or any thrown error, means no admin rights.
                isAdmin = testFolder.mkdirs();
            }catch(Throwable t){
                isAdmin = false;
            }

            // try to clean up
            try{

                if (isAdmin && testFolder.exists()){
                    testFolder.delete();
                }

            }catch(Throwable t){}

        }

        
        return isAdmin;
    }

}
