package com.oracle.Expenses;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

public class Logger
{
  public Logger()
  {
    super();
  }

  /*
   *
   * Method Name : logAStatement
   * @param String className
   * @param String methodName
   * @param String statement
   *
   * Prints out the Statement to the log unless logging has been set to something other than Y in the Mobile Profile Entity
   *
   */
  public static void logAStatement(String className, String methodName, String statement)
  {
    ArrayList<DataObject> profileObjects = DataObjectFactory.getInstance().getProfileAttribute();
    ProfileAttributeDO profileAttributeDO = null;
    if(profileObjects != null && profileObjects.size() > 0){
     profileAttributeDO = (ProfileAttributeDO)profileObjects.get(0);
    }
    if (profileAttributeDO != null)
    {
      if (profileAttributeDO.getActivateLogging() == null || "Y".equals(profileAttributeDO.getActivateLogging()))
      {
        System.out.println("FusionExpenses " + className + " " + methodName + ": " + statement);
      }
    }
    else
    {
      System.out.println("FusionExpenses " + className + " " + methodName + ": " + statement);
    }
  }
  
  /**
   * @param className
   * @param methodName
   * @param statement
   * @method logAStringArrayList
   * Prints out the ArrayList objects to the log if the profileAttributeDO 
   * is null or its ActivateLogging is null or equal to "Y"
   */
  public static void logAStringArrayList(String className, String methodName, String statement, ArrayList<String> statementArrayList){
    ArrayList<DataObject> profileObjects = DataObjectFactory.getInstance().getProfileAttribute();
    ProfileAttributeDO profileAttributeDO = null;
    
    if(profileObjects != null && profileObjects.size() > 0){
     profileAttributeDO = (ProfileAttributeDO) profileObjects.get(0);
     }
    
    if (profileAttributeDO != null)
    {
      if (profileAttributeDO.getActivateLogging() == null || "Y".equals(profileAttributeDO.getActivateLogging()))
      {
        int size = 0;
        if(statementArrayList != null){
        size = statementArrayList.size();
        }
        for(int i = 0 ; i < size ; i++){
          String itemLogString = statementArrayList.get(i);
          System.out.println("FusionExpenses " + className + " " + methodName + " " + statement+" Item "+i+ ": " +itemLogString);
        }
      }
    }
    else {
      int size = 0;
      if(statementArrayList != null){
      size = statementArrayList.size();
      }
      for(int i = 0 ; i < size ; i++){
        String itemLogString = statementArrayList.get(i);
        System.out.println("FusionExpenses " + className + " " + methodName + " " + statement+" Item "+i+ ": " +itemLogString);
      }
    }
  }
  
    /**
     * @param className
     * @param methodName
     * @param statement
     * @method logAStringArray
     * Prints out the String array to the log if the profileAttributeDO 
     * is null or its ActivateLogging is null or equal to "Y"
     */
    public static void logAStringArray(String className, String methodName, String statement, String[] statementArray){
    ArrayList<DataObject> profileObjects = DataObjectFactory.getInstance().getProfileAttribute();
    ProfileAttributeDO profileAttributeDO = null;
    if(profileObjects != null && profileObjects.size() > 0){
     profileAttributeDO = (ProfileAttributeDO)profileObjects.get(0);
     }
    
    String itemLogString;
   
    if (profileAttributeDO != null)
    {
      if (profileAttributeDO.getActivateLogging() == null || "Y".equals(profileAttributeDO.getActivateLogging()))
      {
        for(int i = 0 ; i < statementArray.length ; i++){
          itemLogString = statementArray[i]; 
          System.out.println("FusionExpenses " + className + " " + methodName + " " + statement+" Item "+i+ ": " +itemLogString);
        }
      }
    }
    else {
      for(int i = 0 ; i < statementArray.length ; i++){
        itemLogString = statementArray[i];
        System.out.println("FusionExpenses " + className + " " + methodName + " " + statement+" Item "+i+ ": " +itemLogString);
      }    
    }
    }
  /**
   * @param className
   * @param methodName
   * @param e
   * @method logAnException
   * Prints out the Exception information, when called.
   */
  public static void logAnException(String className, String methodName, Throwable e)
  {
    System.out.println("FusionExpenses " + className+" "+methodName+": Exception Information");
    StringWriter stackTrace = new StringWriter();
    PrintWriter  pw = new PrintWriter(stackTrace,true);
    
    e.printStackTrace(pw);
    
    pw.flush();
    stackTrace.flush();
    logAStatement(className,methodName,stackTrace.toString());

    try{
      pw.close();
    }catch(Exception dummy){
      logAStatement("Logger","logAnException","Exception while closing PrintWriter");
    }
    
    try{
      stackTrace.close();
    }catch(Exception dummy){
      logAStatement("Logger","logAnException","Exception while closing StringWriter");
    }
  }
  
  public static void printMessage(String statement){
      System.out.println(statement);
  }
  
  /**
   * This method does nothing.
   */
  public static void ignoreException(Throwable e){
  }
  
    
    public static void log(String statement){
        printMessage(statement);
    }

}
