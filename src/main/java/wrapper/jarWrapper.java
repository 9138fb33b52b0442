/*
 * Reads one JSON object from the command line, uses its "jarComponent" value to pick one of three
 * device components, and pushes the remaining JSON entries into that component as properties. Each
 * handler first checks every key against its own allow-list and looks up a static ID field of the
 * same uppercase name on the component class by reflection. It then passes the JSON value to
 * setProperty and reads one or more result properties through getProperty. Results and rejections
 * are printed to standard output, and failures are logged. The BOIPA handler also retries and
 * recovers from certain terminal states before closing the connection.
 */
package wrapper;

import com.core.javanet.SagePayUSB;

import coreboipa.Coreboipa;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.forms.fd.digital_signature.DigitalSignature;
import oracle.forms.properties.ID;

import org.json.JSONObject;

public class jarWrapper {
    /**
     * Shared by all handlers for SEVERE failures. Ordinary outcomes such as rejected keys or
     * results go to System.out instead.
     */
    private static final Logger logger = Logger.getLogger(jarWrapper.class.getName());

    // Método para ejecutar el JAR con el JSON como argumento
    public void execute(String jsonInput) {
        // Any exception escaping a handler, or bad JSON text, ends here, so execute itself never
        // throws.
        try {
            // Crear un objeto JSONObject para convertir la cadena en un JSON válido
            JSONObject jsonObj = new JSONObject(jsonInput);

            // If the key is missing, this throws and the catch below logs the error. No handler
            // runs.
            String jarComponent = jsonObj.getString("jarComponent");

            // Usar el valor del JSON para decidir qué lógica ejecutar
            switch (jarComponent) {
                // Matching is exact and case-sensitive, so "digitalsignature" falls to the default
                // branch.
                case "DigitalSignature":
                    handleDigitalSignature(jsonObj);
                    break;

                case "SagePayUSB":
                    handleSagePayUSB(jsonObj);
                    break;

                case "BOIPA":
                    handleBOIPA(jsonObj);
                    break;

                default:
                    // Código a ejecutar si no coincide ninguno de los casos anteriores
                    System.out.println("Component not recognized: " + jarComponent);
                    // An unknown component is only reported. Nothing is logged and no exception is
                    // raised.
                    break;
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "execute(): An error occurred", e);
        }
    }

    /**
     * A single component instance receives all setProperty calls before the result is read. The
     * result therefore reflects every accepted key.
     */
    private void handleDigitalSignature(JSONObject jsonObj) {
        DigitalSignature digitalSignature = new DigitalSignature();
        try {
            // Property IDs are static fields on the component class. They are read reflectively by
            // the uppercased JSON key.
            Class<?> cls = DigitalSignature.class;
            // Conjunto de propiedades permitidas
            Set<String> allowedProperties = new HashSet<>();
            // Only these names can be set. SHOWDESKSIGN is read later but cannot be set from JSON.
            allowedProperties.add("SETJPEGWIDTH");
            allowedProperties.add("SETJPEGHEIGHT");
            allowedProperties.add("SETJPEGQUALITY");
            allowedProperties.add("SETPRINTWIDTH");
            allowedProperties.add("SETPENTHICKNESS");
            allowedProperties.add("SETRGBTHRESHOLD");
            allowedProperties.add("SETCOMPANYNAME");
            allowedProperties.add("SETMESSAGETEXT");
            allowedProperties.add("SHOWMSGTEXT");
            allowedProperties.add("SETTRANSID");
            // Iterar sobre las claves del JSON
            Iterator<String> keys = jsonObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Only the exact key "jarComponent" is skipped here. A key "JARCOMPONENT" is
                // uppercased, fails the allow-list, and is reported as not allowed.
                if (key.equals("jarComponent")) {
                    continue;
                }
                // For example, "setJpegWidth" becomes "SETJPEGWIDTH". Keys differing only in case,
                // such as "setJpegWidth" and "SETJPEGWIDTH", both reach the same property, applied
                // in iterator order.
                String fieldName = key.toUpperCase();
                if(!allowedProperties.contains(fieldName)) {
                    System.out.println("Property not allowed or unkonwn: " + fieldName);
                    continue;
                }
                // Only a missing field or an access error is handled per key, and the loop moves
                // on to the next key. A field that is not static or not an ID throws an exception
                // that escapes to the outer catch and stops the whole handler.
                try {
                    // Obtener el campo ID correspondiente a la clave de JSON
                    Field idField = cls.getDeclaredField(fieldName);
                    idField.setAccessible(true);
                    // Passing null to Field.get works only for static fields.
                    ID propertyID = (ID) idField.get(null); // Como los campos son estáticos, usa 'null'

                    // Obtener el valor del JSON
                    Object value = jsonObj.get(key);

                    // Usar el setProperty con el objeto directamente
                    digitalSignature.setProperty(propertyID, value);
                } catch (NoSuchFieldException e) {
                    System.out.println("Campo ID no encontrado en DigitalSignature: " + fieldName);
                } catch (IllegalAccessException e) {
                    // Logged but not rethrown, so the remaining keys are still applied.
                    logger.log(Level.SEVERE, "handleDigitalSignature() Reading JSON: An error occurred", e);
                }
            }

            // Get the result from a specific property (P.ej., SHOWDESKSIGN)
            Field showDeskSignField = cls.getDeclaredField("SHOWDESKSIGN");
            // A missing SHOWDESKSIGN field throws NoSuchFieldException into the outer catch, after
            // all properties have already been set.
            showDeskSignField.setAccessible(true);
            ID showDeskSignID = (ID) showDeskSignField.get(null);

            // Called after the loop so the result reflects every property that was accepted.
            Object result = digitalSignature.getProperty(showDeskSignID);
            System.out.println("Result: " + result);

        } catch (Exception e) {
            // The failure is printed to stderr and also logged.
            e.printStackTrace();
            logger.log(Level.SEVERE, "handleDigitalSignature(): An error occurred", e);
        }
    }

    /**
     * Follows the same pattern as the DigitalSignature handler: allow-list, reflective ID lookup,
     * setProperty per key, then one getProperty for the result.
     */
    private void handleSagePayUSB(JSONObject jsonObj) {
        SagePayUSB sagePayUSB = new SagePayUSB();
        try {
            Class<?> cls = SagePayUSB.class;
            // Conjunto de propiedades permitidas
            Set<String> allowedProperties = new HashSet<>();
            // SALEREQUEST is both settable from JSON and read back as the result below.
            allowedProperties.add("SETSALEAMOUNT");
            allowedProperties.add("SETSALETRANSACTION");
            allowedProperties.add("SETCOMPANYNAME");
            allowedProperties.add("SETCOMPANYADDRESS1");
            allowedProperties.add("SETCOMPANYADDRESS2");
            allowedProperties.add("SETCOMPANYADDRESS3");
            allowedProperties.add("SETCOMPANYADDRESS4");
            allowedProperties.add("SALEREQUEST");
            allowedProperties.add("RECEIPT");
            // Iterar sobre las claves del JSON
            Iterator<String> keys = jsonObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.equals("jarComponent")) {
                    continue;
                }
                // Same case-folding rule as above: the key is uppercased before the allow-list
                // check.
                String fieldName = key.toUpperCase();
                if (!allowedProperties.contains(fieldName)) {
                    System.out.println("Property not allowed or unkonwn: " + fieldName);
                    continue;
                }
                try {
                    // Obtener el campo ID correspondiente a la clave de JSON
                    Field idField = cls.getDeclaredField(fieldName);
                    idField.setAccessible(true);
                    ID propertyID = (ID) idField.get(null); // Como los campos son estáticos, usa 'null'

                    // Obtener el valor del JSON
                    Object value = jsonObj.get(key);

                    // Usar el setProperty con el objeto directamente
                    sagePayUSB.setProperty(propertyID, value);
                } catch (NoSuchFieldException e) {
                    System.out.println("Campo ID no encontrado en SagePayUSB: " + fieldName);
                } catch (IllegalAccessException e) {
                    logger.log(Level.SEVERE, "handleSagePayUSB() Reading JSON: An error occurred", e);
                }
            }

            // Get the result from a specific property (P.ej., SALEREQUEST)
            Field saleRequest = cls.getDeclaredField("SALEREQUEST");
            // Resolved only after the loop, so the property is read once all input has been
            // applied.
            saleRequest.setAccessible(true);
            ID saleRequestID = (ID) saleRequest.get(null);

            Object result = sagePayUSB.getProperty(saleRequestID);
            System.out.println("Result: " + result);

        } catch (Exception e) {
            e.printStackTrace();
            logger.log(Level.SEVERE, "handleSagePayUSB(): An error occurred", e);
        }
    }

    /**
     * Unlike the other handlers, this one converts values to the type each setter expects. It then
     * runs a transaction with recovery steps and always tries to close the connection unless an
     * exception escapes first.
     */
    private void handleBOIPA(JSONObject jsonObj) {
        Coreboipa boipa = new Coreboipa();
    
        try {
            Class<?> cls = Coreboipa.class;
            // Conjunto de propiedades permitidas
            Set<String> allowedProperties = new HashSet<>();
            // Each allowed name has a matching conversion in the loop below.
            allowedProperties.add("SETIP");
            allowedProperties.add("SETPORT");
            allowedProperties.add("SETTIMEOUT");
            allowedProperties.add("SETCASHREGNO");
            allowedProperties.add("SETAMOUNT");
            allowedProperties.add("SETSALEFLAG");
    
            // Iterar sobre las claves del JSON
            Iterator<String> keys = jsonObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.equals("jarComponent")) {
                    continue;
                }
    
                // For example, "setPort" becomes "SETPORT".
                String fieldName = key.toUpperCase();
                if (!allowedProperties.contains(fieldName)) {
                    System.out.println("Propiedad no permitida o desconocida: " + fieldName);
                    continue;
                }
    
                // A ClassCastException from the conversions below is not caught here. It aborts
                // the handler before CLOSECONNECTION runs.
                try {
                    // Obtener el campo ID correspondiente a la clave del JSON
                    Field idField = cls.getDeclaredField(fieldName);
                    idField.setAccessible(true);
                    ID propertyID = (ID) idField.get(null); // Campo estático
    
                    // Obtener el valor del JSON
                    Object value = jsonObj.get(key);
    
                    // Convertir valores según el tipo esperado por el método
                    if (fieldName.equals("SETIP") || fieldName.equals("SETAMOUNT") || fieldName.equals("SETCASHREGNO")) {
                        // Numbers become text, so 12.5 becomes "12.5" and a string stays
                        // unchanged.
                        value = value.toString(); // Aseguramos que sea un String
                    } else if (fieldName.equals("SETPORT") || fieldName.equals("SETTIMEOUT")) {
                        // Accepts any JSON number, and 8080.0 becomes 8080. A string such as
                        // "8080" throws ClassCastException.
                        value = ((Number) value).intValue(); // Convertimos a int
                    } else if (fieldName.equals("SETSALEFLAG")) {
                        // Only "true" in any letter case gives true. The number 1 becomes "1",
                        // which gives false.
                        value = Boolean.valueOf(value.toString());
                    }
    
                    // Usar el setProperty con el objeto directamente
                    boipa.setProperty(propertyID, value);
                } catch (NoSuchFieldException e) {
                    // Only reported, and the loop continues with the next key.
                    System.out.println("El campo " + fieldName + " no se encontró en Coreboipa.");
                } catch (IllegalAccessException e) {
                    logger.log(Level.SEVERE, "Error al acceder al campo: " + fieldName, e);
                }
            }
    
            // Ejecutar la transacción y procesar respuestas
            String l_txn_status_msg = null;
            // TXNREQUEST, not a JSON key, starts the transaction, so all settings must already be
            // applied at this point.
            Field txnRequestField = cls.getDeclaredField("TXNREQUEST");
            txnRequestField.setAccessible(true);
            ID txnRequestID = (ID) txnRequestField.get(null);
    
            // The cast throws if the component returns a non-String value. That exception ends in
            // the outer catch.
            l_txn_status_msg = (String) boipa.getProperty(txnRequestID);
            System.out.println("Resultado de Transacción: " + l_txn_status_msg);

            // **Manejar respuestas específicas**
            if (l_txn_status_msg != null && l_txn_status_msg.toUpperCase().contains("BATCH_SUCCESS")) {
                // A reply containing BATCH_SUCCESS triggers exactly one retry. For example, if the
                // retry returns "SUCCESS", the final check below reports success.
                System.out.println("Batch success, reintentando la transacción...");
                
                // Reintentar la transacción
                l_txn_status_msg = (String) boipa.getProperty(txnRequestID);
                System.out.println("Resultado de Transacción (Reintento): " + l_txn_status_msg);
            } else if (l_txn_status_msg != null && (l_txn_status_msg.toUpperCase().contains("UNINITIALIZED") || l_txn_status_msg.toUpperCase().contains("UNKNOWN"))) {
                // Both markers are matched on the uppercased reply, so "Unknown" also counts.
                System.out.println("Terminal no inicializado, inicializando...");
                
                // Inicializar el terminal
                Field initTerminalField = cls.getDeclaredField("INITIALIZETERMINAL");
                initTerminalField.setAccessible(true);
                ID initTerminalID = (ID) initTerminalField.get(null);
    
                // The terminal is initialized first, and its status is read afterwards so that it
                // reflects the new state.
                Object initResult = boipa.getProperty(initTerminalID);
                System.out.println("Resultado de Inicialización: " + initResult);
    
                // **Verificar el estado del Terminal**
                Field getStatusField = cls.getDeclaredField("GETTERMINALSTATUS");
                getStatusField.setAccessible(true);
                ID getStatusID = (ID) getStatusField.get(null);
    
                // The status text is checked case-sensitively, unlike the transaction reply.
                Object statusResult = boipa.getProperty(getStatusID);
                System.out.println("Estado del Terminal: " + statusResult);
    
                // **Cerrar el batch si el estado indica BATCH_COMPLETED**
                if (statusResult != null && statusResult.toString().contains("STATUS_BATCH_COMPLETED")) {
                    // The batch is closed only when the status mentions STATUS_BATCH_COMPLETED.
                    // Otherwise the handler goes straight to the retry.
                    System.out.println("Cerrando el batch actual...");
    
                    // Ejecutar CLOSEBATCH
                    Field closeBatchField = cls.getDeclaredField("CLOSEBATCH");
                    closeBatchField.setAccessible(true);
                    ID closeBatchID = (ID) closeBatchField.get(null);
    
                    // Runs before the retry, so the new transaction starts after the batch is
                    // closed.
                    Object closeBatchResult = boipa.getProperty(closeBatchID);
                    System.out.println("Resultado de Cerrar Batch: " + closeBatchResult);
                }
    
                // Reintentar la transacción después de inicializar
                l_txn_status_msg = (String) boipa.getProperty(txnRequestID);
                // Whatever this retry returns is final. No further recovery is attempted.
                System.out.println("Resultado de Transacción (Después de Inicialización y Cierre de Batch): " + l_txn_status_msg);
            }
    
            // **Manejar respuestas adicionales**
            if (l_txn_status_msg != null && l_txn_status_msg.toUpperCase().contains("SUCCESS%INTERRUPTED")) {
                // Checked before the plain SUCCESS test because "SUCCESS%INTERRUPTED" also
                // contains SUCCESS.
                System.out.println("Transaction Aborted");
            } else if (l_txn_status_msg != null && l_txn_status_msg.toUpperCase().contains("SUCCESS")) {
                // Any reply containing SUCCESS lands here, including a repeated "BATCH_SUCCESS".
                System.out.println("Transacción exitosa: " + l_txn_status_msg);
            } else {
                // A null reply also lands here and prints as "null".
                System.out.println("Error en la transacción: " + l_txn_status_msg);
            }
    
            // Cerrar la conexión
            Field closeConnectionField = cls.getDeclaredField("CLOSECONNECTION");
            // Reached on every path through the status checks above, so the connection is closed
            // whether the transaction succeeded or failed.
            closeConnectionField.setAccessible(true);
            ID closeConnectionID = (ID) closeConnectionField.get(null);
    
            // Only this result is printed. The handler does not inspect it further.
            Object closeResult = boipa.getProperty(closeConnectionID);
            System.out.println("Resultado de Cerrar Conexión: " + closeResult);
    
        } catch (Exception e) {
            // Any failure during setup, the transaction, or recovery ends here and skips the
            // remaining steps, including CLOSECONNECTION.
            e.printStackTrace();
            logger.log(Level.SEVERE, "handleBOIPA(): Ocurrió un error", e);
        }
    }
    

    public static void main(String[] args) {
        // With no argument, the program prints usage and exits without touching any component.
        if (args.length < 1) {
            System.out.println("Use: java -jar jarWrapper.jar '<JSON>'");
            return;
        }

        // The whole JSON object must arrive as one shell argument. Any further arguments are
        // ignored.
        String jsonInput = args[0];

        // Crear una instancia de jarWrapper y llamar al método execute
        jarWrapper wrapper = new jarWrapper();
        // execute handles its own errors, so main finishes normally even when the JSON is invalid.
        wrapper.execute(jsonInput);
    }
}
