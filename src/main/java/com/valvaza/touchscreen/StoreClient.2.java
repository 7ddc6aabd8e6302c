package com.valvaza.touchscreen;

import com.d2asystems.util.OS;
import com.valvaza.DownloadFile;
import com.valvaza.Item;
import com.valvaza.layout.AreaLocation;
import com.valvaza.layout.AreaShape;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.Attributes;

import org.apache.xmlrpc.XmlRpcException;

public class StoreClient extends XmlRpcClient {
    private static final ExecutorService executor;

    static {
        executor = Executors.newFixedThreadPool(2);
    }

    public boolean checkTerminalPendingSetups (String url, com.valvaza.Store store, Terminal terminal) throws MalformedURLException, IOException, XmlRpcException {
        boolean changedTerminal = false;
        DownloadFile downloadFile;
        com.valvaza.Terminal.Setup setup;
        String currentVersion;
        
		Enumeration setupEnum = terminal.getPendingSetups();
		while (setupEnum.hasMoreElements()) {
            setup = (com.valvaza.Terminal.Setup) setupEnum.nextElement();
            currentVersion = Logging.getJarManifestValue(setup.getJarFilename(), Attributes.Name.IMPLEMENTATION_VERSION);
            if (setup.getDownloadStatus() == 3) {
                System.out.println("********************************************");
                System.out.println("************ DOWNLOAD COMPLETED ************");
                System.out.println(setup.getName());
                System.out.println("********************************************");
                downloadCompleted(url, store, terminal, setup.getName());
                
                if (setup.isCheckStoreClosed()) {
                    try {
                        if (!store.isOpen() && !Manager.getStoreManager().isOpenOnServer()) {
                            setup.setDownloadStatus(-1);
                            terminal.handlePendingSetups();
                        } else {
                            setup.setDownloadStatus(-2);
                        }
                    } catch (IOException | XmlRpcException ex) {
                        ex.printStackTrace();
                        setup.setDownloadStatus(-2);
                    }
                } else {
                    setup.setDownloadStatus(-1);
                    terminal.handlePendingSetups();
                }
                changedTerminal = true;
            }

            else if (setup.getDownloadStatus() == -2) {
                if (setup.isCheckStoreClosed()) {
                    try {
                        if (!store.isOpen() && !Manager.getStoreManager().isOpenOnServer()) {
                            setup.setDownloadStatus(-1);
                            terminal.handlePendingSetups();
                            changedTerminal = true;
                        }
                    } catch (IOException | XmlRpcException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    setup.setDownloadStatus(-1);
                    terminal.handlePendingSetups();
                    changedTerminal = true;
                }
            }
            
            else if (setup.getDownloadStatus() == -1) {
                if (null != setup.getCurrentVersion() && setup.getCurrentVersion().equals(currentVersion)) continue;
                
                System.out.println("***********************************");
                System.out.println("************ INSTALLED ************");
                System.out.println(setup.getName());
                System.out.println("***********************************");
                downloadCompleted(url, store, terminal, setup.getName(), currentVersion);
                if (OS.isMacOS()) {
                    cleanupSetupApp();
                } else {
                    Storage.deleteObject(setup.getDestinationFilename());
                }
                terminal.remove(setup);
                changedTerminal = true;
            }
            else if (setup.getDownloadStatus() != 2
                    && new Date().after(setup.getInstallDate())) {
                System.out.println("****************************************");
                System.out.println("************ START DOWNLOAD ************");
                System.out.println(setup.getName());
                System.out.println("****************************************");
                downloadFile = new DownloadFile(store, terminal, setup.getSourceFilename(), setup.getDestinationFilename(), 0);
                downloadFile.addPropertyChangeListener(setup);
                executor.execute(downloadFile);
            }
		}
        return changedTerminal;
    }

    
    private void cleanupSetupApp() {
        if (OS.isMacOS()) {
            String[] list;
            try {
                list = new File("./Setup.app/Contents/Java/").getCanonicalFile().list();
                if (list != null) {
                    for (int i = 0; i < list.length; i++) {
                        if (!list[i].equals("activation.jar")
                            && !list[i].equals("mail.jar")
                            && !list[i].equals("setup.jar")) {
                            Storage.deleteObject("./Setup.app/Contents/Java/" + File.separator + list[i]);
                        }
                    }
                }
            } catch (IOException io) {
                io.printStackTrace();
            }
        }
    }
    
    

    public boolean checkTerminalPendingDownloads (String url, Store store, Terminal terminal) throws MalformedURLException, IOException, XmlRpcException {
        boolean changedTerminal = false;
        DownloadFile downloadFile = null;
        //  == check logo ==
        if (store.getLogoLastModifiedOnServer() > store.getLogoLastModified()) {
            terminal.add(store.getLogoPath(), store.getLogoFullPath(), 5, store.getLogoLastModifiedOnServer());
        } else if (store.getLogoLastModifiedOnServer() == -1 &&
                   store.getLogoLastModified() != -1) {  // logo is removed !!!
            try {
                if (OS.isMacOS()) {
                    new File(store.getLogoFullPath()).getCanonicalFile().delete();
                }
                else {
                    new File(store.getLogoFullPath()).delete();
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //  == check receiptlogo ==
        if (store.getReceiptLogoLastModifiedOnServer() > store.getReceiptLogoLastModified()) {
            terminal.add(store.getReceiptLogoPath(), store.getReceiptLogoFullPath(), 6, store.getReceiptLogoLastModifiedOnServer());
        } else if (store.getReceiptLogoLastModifiedOnServer() == -1
                    && store.getReceiptLogoLastModified() != -1) {  // logo is removed !!!
            try {
                
                if (OS.isMacOS()) {
                    new File(store.getReceiptLogoFullPath()).getCanonicalFile().delete();
                }
                else {
                    new File(store.getReceiptLogoFullPath()).delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //  == check recipe logos and video's ==
        Recipe recipe;
        Enumeration recipesEnum = store.getRecipes();
        while (recipesEnum.hasMoreElements()) {
            recipe = (Recipe) recipesEnum.nextElement();
            if (recipe.getVideoLastModifiedOnServer() > recipe.getVideoLastModified()) {
                terminal.add(Long.toString(recipe.getId()), recipe.getVideoFullPath(), 1, recipe.getVideoLastModifiedOnServer());
            } else if (recipe.getVideoLastModifiedOnServer() == -1
                        && recipe.getVideoLastModified() != -1) { // video is removed !!!
                try {
                    if (OS.isMacOS()) {
                        new File(recipe.getVideoFullPath()).getCanonicalFile().delete();
                    }
                    else {
                        new File(recipe.getVideoFullPath()).delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (recipe.getIconLastModifiedOnServer() > recipe.getIconLastModified()) {
                terminal.add(Long.toString(recipe.getId()), recipe.getIconFullPath(), 2, recipe.getIconLastModifiedOnServer());
            } else if (recipe.getIconLastModifiedOnServer() == -1
                        && recipe.getIconLastModified() != -1) {  // icon is removed !!!
                try {
                    if (OS.isMacOS()) {
                        new File(recipe.getIconFullPath()).getCanonicalFile().delete();
                    }
                    else {
                        new File(recipe.getIconFullPath()).delete();
                    }
                 }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //  == check combo item video's and icons ==
        Item item;
        ComboItem comboItem;
        Enumeration itemsEnum = store.getItems();
        while (itemsEnum.hasMoreElements()) {
            item = (Item) itemsEnum.nextElement();
            if (item instanceof ComboItem) {
                comboItem = (ComboItem) item;
                if (comboItem.getVideoLastModifiedOnServer() > comboItem.getVideoLastModified()) {
                    terminal.add(Long.toString(comboItem.getId()), comboItem.getVideoFullPath(), 3, comboItem.getVideoLastModifiedOnServer());
                } else if (comboItem.getVideoLastModifiedOnServer() == -1
                        && comboItem.getVideoLastModified() != -1) { // video is removed !!!
                    try {
                        if (OS.isMacOS()) {
                            new File(comboItem.getVideoFullPath()).getCanonicalFile().delete();
                        }
                        else {
                            new File(comboItem.getVideoFullPath()).delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (comboItem.getIconLastModifiedOnServer() > comboItem.getIconLastModified()) {
                    terminal.add(Long.toString(comboItem.getId()), comboItem.getIconFullPath(), 4, comboItem.getIconLastModifiedOnServer());
                } else if (comboItem.getIconLastModifiedOnServer() == -1
                           && comboItem.getIconLastModified() != -1) {  // icon is removed !!!
                    try {
                        if (OS.isMacOS()) {
                            new File(comboItem.getIconFullPath()).getCanonicalFile().delete();
                        }
                        else {
                            new File(comboItem.getIconFullPath()).delete();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        Vector<com.valvaza.Terminal.Download> completedDownloads = new Vector<com.valvaza.Terminal.Download>();
		for (com.valvaza.Terminal.Download download : terminal.getPendingDownloads()) {
            if (download.getDownloadStatus() == 3) {
                System.out.println("********************************************");
                System.out.println("************ DOWNLOAD COMPLETED ************");
                System.out.println(download.getName());
                System.out.println("********************************************");
                completedDownloads.add(download);
                if (OS.isMacOS()) new File(download.getDestinationFilename()).getCanonicalFile().setLastModified(download.getLastModified());
                else new File(download.getDestinationFilename()).setLastModified(download.getLastModified());
                if (download.getName() != null
                    && store.getLogoPath() != null
                    && download.getName().equals(store.getLogoPath())) store.flushLogo();
                if (download.getName() != null
                    && store.getReceiptLogoPath() != null
                    && download.getName().equals(store.getReceiptLogoPath())) store.flushReceiptLogo();
                changedTerminal = true;
            }
            else if (download.getDownloadStatus() != 2) {
                System.out.println("****************************************");
                System.out.println("************ START DOWNLOAD ************");
                System.out.println(download.getName());
                System.out.println("****************************************");
                downloadFile = new DownloadFile(store, terminal, download.getName(), download.getDestinationFilename(), download.getType());
                downloadFile.addPropertyChangeListener(download);
                executor.execute(downloadFile);
            }
		}
		Enumeration enumer = completedDownloads.elements();
		while (enumer.hasMoreElements()) {
            com.valvaza.Terminal.Download download = (com.valvaza.Terminal.Download) enumer.nextElement();
            terminal.remove(download);
        }
        return changedTerminal;
    }

    
    // STORE AREA SHAPE
    
    protected AreaShape getAreaShape (String url, com.valvaza.Store store, long areaShapeId) throws MalformedURLException, IOException, XmlRpcException {
        Vector params, obj;
        org.apache.xmlrpc.XmlRpcClient xmlrpc;
        params = new Vector();
        boolean disabled;
        AreaShape areaShape;
 
        params.addElement(Long.toString(store.getId()));
        params.addElement(Long.toString(areaShapeId));

        xmlrpc = this.getXmlRpcClient(url, Configuration.getSocketReadTimeout());
        obj = (Vector) xmlrpc.execute("Store.getAreaShape", params);
        disabled = ((Boolean) obj.elementAt(1)).booleanValue();
        areaShape = this.setAreaShape(store, (Vector) obj.elementAt(2));
        areaShape.setDisabled(disabled ? new Date() : null);
        return areaShape;
     }
    
    private AreaShape setAreaShape (com.valvaza.Store store, Vector fields) {
        AreaShape areaShape;
        long id;
        
        id = Long.parseLong((String) fields.elementAt(0));
        areaShape = store.getAreaShape(id);
        if (areaShape == null) {
            areaShape = new AreaShape(id);
            try {
                areaShape.getSerializer(Factory.getInstance()).addWriteListener(store);
                areaShape.getSerializer(Factory.getInstance()).addDeleteListener(store);
                areaShape.getSerializer(Factory.getInstance()).addDeleteListener(areaShape);
                areaShape.getSerializer(Factory.getInstance()).write();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        areaShape.setType(((Integer) fields.elementAt(1)).intValue());
        areaShape.setX(((Integer) fields.elementAt(2)).intValue());
        areaShape.setY(((Integer) fields.elementAt(3)).intValue());
        areaShape.setWidth(((Integer) fields.elementAt(4)).intValue());
        areaShape.setHeight(((Integer) fields.elementAt(5)).intValue());
        areaShape.setRGBStrokeColor(((Integer) fields.elementAt(6)).intValue());
        areaShape.setRGBFillColor(((Integer) fields.elementAt(7)).intValue());                 
        return areaShape;
    }

    
    // STORE AREA LOCATION
    
    protected AreaLocation getAreaLocation (String url, com.valvaza.Store store, long areaLocationId) throws MalformedURLException, IOException, XmlRpcException {
        Vector params, obj;
        org.apache.xmlrpc.XmlRpcClient xmlrpc;
        params = new Vector();
        boolean disabled;
        AreaLocation areaLocation;
 
        params.addElement(Long.toString(store.getId()));
        params.addElement(Long.toString(areaLocationId));

        xmlrpc = this.getXmlRpcClient(url, Configuration.getSocketReadTimeout());
        obj = (Vector) xmlrpc.execute("Store.getAreaLocation", params);
        disabled = ((Boolean) obj.elementAt(1)).booleanValue();
        areaLocation = this.setAreaLocation(url, store, (Vector) obj.elementAt(2));
        areaLocation.setDisabled(disabled ? new Date() : null);
        return areaLocation;
     }
    
     private AreaLocation setAreaLocation (String url, com.valvaza.Store store, Vector fields) throws MalformedURLException, IOException, XmlRpcException {
        AreaLocation areaLocation;
        AreaShape areaShape;
        long id, areaShapeId;
        
        id = Long.parseLong((String) fields.elementAt(0));
        areaShapeId = Long.parseLong((String) fields.elementAt(7));
        areaLocation = store.getAreaLocation(id);
        areaShape = areaShapeId == -1 ? null : store.getAreaShape(areaShapeId);
        if (areaLocation == null) {
            areaLocation = new AreaLocation(id);
            try {
                areaLocation.getSerializer(Factory.getInstance()).addWriteListener(store);
                areaLocation.getSerializer(Factory.getInstance()).addDeleteListener(store);
                areaLocation.getSerializer(Factory.getInstance()).addDeleteListener(areaLocation);
                areaLocation.getSerializer(Factory.getInstance()).write();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        areaLocation.setName((String) fields.elementAt(1));
        areaLocation.setShortName((String) fields.elementAt(2));
        areaLocation.setX(((Integer) fields.elementAt(3)).intValue());
        areaLocation.setY(((Integer) fields.elementAt(4)).intValue());
        areaLocation.setSeats(((Integer) fields.elementAt(5)).intValue());
        areaLocation.setRGBTextColor(((Integer) fields.elementAt(6)).intValue());                 
        if ((areaShapeId != -1) && (areaShape == null)) areaShape = getAreaShape(url, store, areaShapeId);
        areaLocation.setAreaShape(areaShape);
        return areaLocation;
     }
    
    
    // STORE AREA

    protected Area getArea (String url, com.valvaza.Store store, long areaId) throws MalformedURLException, IOException, XmlRpcException {
        Vector params, obj;
        org.apache.xmlrpc.XmlRpcClient xmlrpc;
        params = new Vector();
        boolean disabled;
        Area area;
 
        params.addElement(Long.toString(store.getId()));
        params.addElement(Long.toString(areaId));

        xmlrpc = this.getXmlRpcClient(url, Configuration.getSocketReadTimeout());
        obj = (Vector) xmlrpc.execute("Store.getArea", params);
        disabled = ((Boolean) obj.elementAt(1)).booleanValue();
        area = this.setArea(url, store, (Vector) obj.elementAt(2));
        area.setDisabled(disabled ? new Date() : null);
        return area;
     }

    private Area setArea (String url, com.valvaza.Store store, Vector fields) throws MalformedURLException, IOException, XmlRpcException {
        Area area;
        AreaLocation areaLocation;
        long id, locationId;
        Vector locationIds;
        Vector removableLocations;
        Enumeration locationEnum;
        
        id = Long.parseLong((String) fields.elementAt(0));
        area = (Area) store.getArea(id);
        if (area == null) {
            area = new Area(id);
            try {
                area.getSerializer(Factory.getInstance()).addWriteListener(store);
                area.getSerializer(Factory.getInstance()).addDeleteListener(store);
                area.getSerializer(Factory.getInstance()).addDeleteListener(area);
                area.getSerializer(Factory.getInstance()).write();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        area.setName((String) fields.elementAt(1));
        area.setDescription((String) fields.elementAt(2));
        area.setRGBBackgroundColor(((Integer) fields.elementAt(3)).intValue());
        locationIds = (Vector) fields.elementAt(4);
        
        removableLocations = new Vector();
        for (AreaLocation location : area.getLocations()) {
            if (!locationIds.contains(Long.toString(location.getId()))) removableLocations.addElement(location);
        }
        
        // remove first all orphans
        locationEnum = removableLocations.elements();
        while (locationEnum.hasMoreElements()) {
            areaLocation = (AreaLocation) locationEnum.nextElement();
            area.remove(areaLocation);
            try {
                areaLocation.getSerializer(Factory.getInstance()).delete();
            } catch (Exception ex) {}
        }
        
        // add or overwrite all locations
        locationEnum = locationIds.elements();
        while (locationEnum.hasMoreElements()) {
            locationId = Long.parseLong((String) locationEnum.nextElement());
            areaLocation = store.getAreaLocation(locationId);
            if (areaLocation == null) areaLocation = getAreaLocation(url, store, locationId);
            area.remove(areaLocation);
            area.add(areaLocation);
        }
        return area;
     }
}
