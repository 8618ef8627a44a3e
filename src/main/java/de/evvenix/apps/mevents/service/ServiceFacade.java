/*
 * Wraps the remote SOAP web methods of three backend services (mobile application, statistics and
 * version checking) as plain Java calls built on the ksoap2 library, and defines the small result
 * and parameter types they return or accept. One eagerly created instance serves all callers and
 * keeps no per-call state: each remote-call method builds its own request object, envelope and
 * HTTPS transport, invokes the remote method named in its METHOD_NAME string, and maps the reply
 * into a Java value. Replies are read either as a SoapPrimitive parsed into a boolean, int or
 * string, or as a SoapObject whose named children are copied into the nested result classes.
 * Exceptions raised inside the call-and-parse block are rethrown as ServiceException, and two
 * cache-info methods also reset the login state in ApplicationContext before rethrowing.
 */
package de.evvenix.apps.mevents.service;

import android.graphics.Bitmap;
import android.util.Base64;

import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.model.Exhibitor;
import de.evvenix.apps.mevents.model.NewsItem;
import de.evvenix.apps.mevents.model.PresentableItem;
import de.evvenix.apps.mevents.utility.DateTimeUtility;
import de.evvenix.apps.mevents.utility.Utility;
import de.evvenix.apps.mevents.utility.webservice.MEventHttpsTransportSE;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Facade/Adapter for the mobile services hosted at M-anage.
 */
public class ServiceFacade {

	/**
	 * The host, port and timeout below are shared by the three path-specific transport helpers;
	 * the services differ only in the service file path handed to openServiceTransport and in the
	 * namespace and action prefix their requests use. Port 443 is the standard HTTPS port, which
	 * fits the HTTPS transport class created in openServiceTransport.
	 */
	private static final String SERVICE_HOST = "service.m-anage.com";
	private static final int SERVICE_PORT = 443;
	/**
	 * Passed unchanged to every transport as its timeout argument, so this one value governs the
	 * mobile application, statistics and version services alike; a call that exceeds it fails
	 * inside the try block of its method and reaches the caller as a ServiceException.
	 */
	private static final int SERVICE_TIMEOUT = 15000;
	/**
	 * MANAGE_SERVICE_FILE backs nearly every method; MANAGE_STATIC_FILE is used only by
	 * AuthenticateForToken and SaveStatistics through openStatisticServiceTransport, and
	 * VERSION_SERVICE_FILE only by getVersioningData through openVersionServiceTransport.
	 */
	private static final String MANAGE_SERVICE_FILE = "/MobileApplication.asmx";
	private static final String MANAGE_STATIC_FILE = "/Statistics.asmx";
	/**
	 * A statistics request element is created in this namespace, and its SOAP action is the
	 * matching prefix below plus the remote method name. The prefix is the namespace followed by a
	 * slash, so when one of the two is edited the other has to follow, or the action header and
	 * the body element name different services.
	 */
	private static final String MANAGE_STATISTIK_NAMESPACE = "http://service.m-anage.com/Statistics.asmx";
	private static final String MANAGE_STATISTIK_SOAP_ACTION_PREFIX = "http://service.m-anage.com/Statistics.asmx/";
	/**
	 * Namespace and action prefix of the mobile application service. Most methods build their
	 * action from MANAGE_SOAP_ACTION_PREFIX, but the two user photo lookups spell the same prefix
	 * out as a literal, so a change here does not reach them.
	 */
	private static final String MANAGE_NAMESPACE = "http://service.m-anage.com/MobileApplication.asmx";
	private static final String MANAGE_SOAP_ACTION_PREFIX = "http://service.m-anage.com/MobileApplication.asmx/";
	/**
	 * Path, namespace and action prefix of the version checker service; only getVersioningData
	 * combines them, and it is also the only caller of openVersionServiceTransport.
	 */
	private static final String VERSION_SERVICE_FILE = "/VersionChecker.asmx";
	private static final String VERSION_NAMESPACE = "http://service.m-anage.com/VersionChecker.asmx";
	private static final String VERSION_SOAP_ACTION_PREFIX = "http://service.m-anage.com/VersionChecker.asmx/";

	/**
	 * Created during class initialisation, so getInstance never returns null and needs no
	 * lazy-initialisation check. Because the facade has no mutable fields, this one shared
	 * instance can serve every caller, and it is also the enclosing instance of the non-static
	 * result objects (settings, resolutions, contact data and so on) that its methods create.
	 */
	private static ServiceFacade singleton = new ServiceFacade();

	/**
	 * Private, so code outside the class cannot create further facades and must use getInstance;
	 * that instance is also what outside code needs to build one of the non-static nested types
	 * itself, for example getInstance().new WebcastResolution(id, key, name, width, height).
	 */
	private ServiceFacade() {
	}

	/**
	 * Returns the shared instance created in the static field initialiser; every call yields the
	 * same object.
	 */
	public static ServiceFacade getInstance() {
		return singleton;
	}

	/**
	 * Transport for the mobile application service path. A new transport object is returned on
	 * every call, so debug dumps or connection state of one remote call never carry over into the
	 * next.
	 */
	private HttpTransportSE openManageServiceTransport() {
		return openServiceTransport(SERVICE_HOST,SERVICE_PORT,MANAGE_SERVICE_FILE,SERVICE_TIMEOUT);
	}

	/**
	 * Transport for the version checker path with the same host, port and timeout as the other
	 * services; used only by getVersioningData.
	 */
	private HttpTransportSE openVersionServiceTransport() {
		return openServiceTransport(SERVICE_HOST,SERVICE_PORT,VERSION_SERVICE_FILE,SERVICE_TIMEOUT);
	}

	/**
	 * Factory behind the three path-specific helpers: it creates the custom HTTPS transport for
	 * the given host, port, path and timeout, explicitly switches its trust-all mode off, and
	 * returns it typed as the ksoap2 HttpTransportSE base class, so callers use only the standard
	 * call, debug and dump members.
	 */
	private HttpTransportSE openServiceTransport(String pHost, int pPort, String pServiceFile, int pServiceTimeout) {
		MEventHttpsTransportSE androidHttpTransport = new MEventHttpsTransportSE(pHost,pPort, pServiceFile, pServiceTimeout);
		androidHttpTransport.setTrustAll(false);
		return androidHttpTransport;
	}

	/**
	 * Sends user name and password to the statistics service and returns the token string from its
	 * reply. The method has no throws clause yet throws ServiceException, which compiles only
	 * because ServiceException is an unchecked exception; callers get no compile-time reminder to
	 * handle it.
	 */
	public String AuthenticateForToken(String pUsername, String pPassword){
		String METHOD_NAME = "AuthenticateForToken";
		String SOAP_ACTION = MANAGE_STATISTIK_SOAP_ACTION_PREFIX+METHOD_NAME;

		// The request element is named after the remote method in the statistics namespace; its
		// children are written in the order they are added, pUsername then pPassword, each named
		// exactly like the remote parameter it fills.
		SoapObject Request = new SoapObject(MANAGE_STATISTIK_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pUsername");
		pi.setValue(pUsername);
		pi.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pPassword");
		pi1.setValue(pPassword);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		// SOAP 1.1 envelope with dotNet enabled, the setup shared by every method here except
		// SaveStatistics; dotNet switches ksoap2 to the parameter encoding that .NET ASMX services
		// expect.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openStatisticServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			// The reply has to be a single primitive value: a structured reply makes this cast
			// throw ClassCastException inside the try block, so the caller sees a ServiceException
			// rather than a wrong token.
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			// ServiceUtility.parseString turns the primitive into the returned token; what a null
			// or empty reply becomes is decided inside that helper, not here.
			return ServiceUtility.parseString(response);
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice AuthenticateForToken",e);
		}
	}
	/**
	 * Transport for the statistics service path; shared by AuthenticateForToken and
	 * SaveStatistics, which are also the only users of the statistics namespace and action prefix.
	 */
	private HttpTransportSE openStatisticServiceTransport(){
		return openServiceTransport(SERVICE_HOST,SERVICE_PORT,MANAGE_STATIC_FILE,SERVICE_TIMEOUT);
	}
	
	/**
	 * Uploads one statistics record under a token and returns whether the service answered true.
	 * The record becomes a nested pStatisticParameter element built by hand from the
	 * StatisticsParameter getters, including a wrapper with one MethodData element per method data
	 * entry. It is the only method that uses a SOAP 1.2 envelope, implicit types and no
	 * adornments, and, like AuthenticateForToken, it throws the unchecked ServiceException without
	 * declaring it.
	 */
	public boolean SaveStatistics(String pToken, StatisticsParameter pStatisticParameter){
		String METHOD_NAME = "SaveStatistics";
		String SOAP_ACTION = MANAGE_STATISTIK_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_STATISTIK_NAMESPACE,METHOD_NAME);

		// The token is added first, so it precedes the optional record element in the request
		// body.
		PropertyInfo pi = new PropertyInfo();
		pi.setName("pToken");
		pi.setValue(pToken);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		// A null record is not an error here: the request then carries only pToken, and no nested
		// element is written at all.
		if(pStatisticParameter!=null){
			// Created with an empty namespace rather than the statistics namespace. Its children
			// are written in the order added below: EventId, MobileDeviceEventId,
			// ElapsedMilliseconds, MethodName, the MethodData wrapper, WasSuccessful and LoginId.
			SoapObject pstatisticParameter = new SoapObject("","pStatisticParameter");

			PropertyInfo pi1 = new PropertyInfo();
			pi1.setName("EventId");
			pi1.setValue(pStatisticParameter.getEventID());
			pi1.setType(PropertyInfo.INTEGER_CLASS);
			pstatisticParameter.addProperty(pi1);

			PropertyInfo pi2 = new PropertyInfo();
			pi2.setName("MobileDeviceEventId");
			pi2.setValue(pStatisticParameter.getMobileDeviceEventId());
			pi2.setType(PropertyInfo.STRING_CLASS);
			pstatisticParameter.addProperty(pi2);

			PropertyInfo pi3 = new PropertyInfo();
			pi3.setName("ElapsedMilliseconds");
			pi3.setValue(pStatisticParameter.getElapsedMilliseconds());
			pi3.setType(PropertyInfo.LONG_CLASS);
			pstatisticParameter.addProperty(pi3);


			PropertyInfo pi4 = new PropertyInfo();
			pi4.setName("MethodName");
			// The element is named MethodName while the getter keeps the spelling getMethodeName;
			// renaming the Java accessor leaves the element name untouched, and changing the
			// string changes what the service receives.
			pi4.setValue(pStatisticParameter.getMethodeName());
			pi4.setType(PropertyInfo.STRING_CLASS);
			pstatisticParameter.addProperty(pi4);

			// Wrapper element named MethodData that receives one child, also named MethodData, per
			// list entry. Two entries, for example (a, 1) and (b, 2), give a MethodData element
			// holding two MethodData children, each with a ParameterName and a ParameterValue; an
			// empty list leaves the wrapper present but empty.
			SoapObject methodDataObjectList = new SoapObject("","MethodData");
			// The for-each asks getMethodeData() for an iterator, so a record whose list is null
			// throws NullPointerException here. That happens before the try block, so it reaches
			// the caller unwrapped instead of as a ServiceException.
			for (MethodeData m : pStatisticParameter.getMethodeData()) {
				SoapObject methodDataObject = new SoapObject("","MethodData");
				PropertyInfo pi5 = new PropertyInfo();
				pi5.setName("ParameterName");
				pi5.setValue(m.getParameterName());
				pi5.setType(PropertyInfo.STRING_CLASS);
				methodDataObject.addProperty(pi5);

				PropertyInfo pi6 = new PropertyInfo();
				pi6.setName("ParameterValue");
				pi6.setValue(m.getParameterValue());
				pi6.setType(PropertyInfo.STRING_CLASS);
				methodDataObject.addProperty(pi6);

				methodDataObjectList.addSoapObject(methodDataObject);
			}

			// The wrapper is added after MethodName and before WasSuccessful, so the element order
			// in the body follows the statement order of this block; moving these blocks reorders
			// the XML the service receives.
			pstatisticParameter.addSoapObject(methodDataObjectList);

			PropertyInfo pi7 = new PropertyInfo();
			pi7.setName("WasSuccessful");
			pi7.setValue(pStatisticParameter.isWasSuccessful());
			pi7.setType(PropertyInfo.BOOLEAN_CLASS);
			pstatisticParameter.addProperty(pi7);

			PropertyInfo pi8 = new PropertyInfo();
			pi8.setName("LoginId");
			// getLoginID returns an Integer, so a record without a login passes null as the
			// LoginId value rather than a number.
			pi8.setValue(pStatisticParameter.getLoginID());
			pi8.setType(PropertyInfo.INTEGER_CLASS);
			pstatisticParameter.addProperty(pi8);

			Request.addSoapObject(pstatisticParameter);

		}

		// SOAP 1.2 here, while the rest of the class uses SOAP 1.1. implicitTypes stops ksoap2
		// from writing generated type attributes for the nested SoapObjects that have no mapping,
		// and setAddAdornments(false) drops the id and root attributes ksoap2 otherwise adds to
		// complex objects.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		envelope.dotNet = true;
		envelope.implicitTypes = true;
		// Maps the StatisticsParameter class to the type name StatisticsParameter in the
		// statistics namespace for this envelope's serializer.
		envelope.addMapping(MANAGE_STATISTIK_NAMESPACE,"StatisticsParameter",StatisticsParameter.class);
		envelope.setAddAdornments(false);
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openStatisticServiceTransport();
		try {
			// debug makes the transport keep the raw request and response text in requestDump and
			// responseDump; nothing in this method reads them afterwards.
			androidHttpTransport.debug = true;
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			// Boolean.parseBoolean yields true only for the text true in any letter case: a reply
			// of True gives true, while 1, yes, false or an empty string all give false. A null
			// reply makes toString throw inside the try, so it becomes a ServiceException rather
			// than false. The other boolean-returning methods below parse their replies the same
			// way.
			return Boolean.parseBoolean(response.toString());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice SaveStatistics",e);
		}
	}

	/**
	 * Asks the mobile application service to handle a forgotten password for an email within an
	 * event. Unlike most methods it identifies the device by its device ident
	 * (pMobileDeviceIdent), the same parameter connectDeviceToManage sends, not by a mobile device
	 * event id. The boolean reply is parsed as in SaveStatistics.
	 */
	public boolean requestForgotPassword(int pEventId, String pMobileDeviceIdent, String pEmail) {

		String METHOD_NAME = "RequestForgotPassword";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(pEventId);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceIdent");
		pi1.setValue(pMobileDeviceIdent);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pEmail");
		pi2.setValue(pEmail);
		pi2.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			// With debug on, the transport records the raw request in requestDump during call,
			// which is why the print to standard output comes after the call and not before it.
			androidHttpTransport.debug = true;
			androidHttpTransport.call( SOAP_ACTION, envelope );
			System.out.println(androidHttpTransport.requestDump);
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return Boolean.parseBoolean(response.toString());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice RequestForgotPassword",e);
		}

	}

	/**
	 * Add a photo to the login identified by the specified event id and mobile device event id
	 * @param eventID The id of the event the login belongs to
	 * @param mobileDeviceEventID The mobile device event id of the login
	 * @param photoData The photo data/image as a byte array
	 * @param photoFileExtension The file extension of the picture (e.g. ".jpg"). This is required to detect correct MimeType
	 * @return True if the photo was added successfully
	 * @throws ServiceException If error occured during service invocation
	 */
	public boolean addPhotoToLogin(int eventID, String mobileDeviceEventID, byte[] photoData, String photoFileExtension) throws ServiceException {

		// Base64 marshal for the photo bytes; it only takes effect once registered with the
		// envelope below, so that the byte array has a serializer that writes it as base64 text.
		MarshalBase64 marshal = new MarshalBase64();
		String METHOD_NAME = "AddPhotoToLogin";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		// marshall the picture as Base64 encoded text
		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pPhoto");
		// No explicit type is set for pPhoto, so the serializer chooses how to write it from the
		// value's runtime class, byte[], the class the base64 marshal registers for.
		pi2.setValue(photoData);
		Request.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("pBytesInPhoto");
		// The byte count travels alongside the data: a 2048-byte photo sends pBytesInPhoto 2048. A
		// null photoData throws NullPointerException on .length here, before the try block, so the
		// caller gets it unwrapped rather than as a ServiceException.
		pi3.setValue(photoData.length);
		pi3.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi3);

		PropertyInfo pi4 = new PropertyInfo();
		pi4.setName("pExtension");
		pi4.setValue(photoFileExtension);
		pi4.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi4);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Registration ties the marshal to this envelope's serializer; it has to happen before
		// call, because the request body is only written while call runs.
		new MarshalBase64().register(envelope);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);
		marshal.register(envelope);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return Boolean.parseBoolean(response.toString());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice AddPhotoToLogin",e);
		}
	}

	/**
	 * Retrieve the url of the webcast recording of the given program item id. This
	 * URL might be empty if there is no webcast of the given program item id
	 * @param eventID The id of the event containing the given program item id
	 * @param mobileDeviceEventID The mobile device event id associated with the given event
	 * @param programItemID The id of the program item to query for the webcast url
	 * @param webcastResolution The available resolutions. The id of the first one is sent, or an empty string if the list is null or empty.
	 * @return A String containing the internet address to the desired webcast version
	 * @throws ServiceException If error occured during service invocation
	 */
	public String getWebcastUrl(int eventID, String mobileDeviceEventID, int programItemID, List<WebcastResolution> webcastResolution) throws ServiceException {

		// Calls the same remote GetWebcastUrl as the String overload further down; this variant
		// derives the resolution parameter from a list, such as the one
		// getAvailableWebcastResolutions returns, and returns the reply passed through
		// ServiceUtility.parseString.
		String METHOD_NAME = "GetWebcastUrl";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pProgramItemId");
		pi2.setValue(programItemID);
		pi2.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("pWebcastResolution");
		// Starts as the empty string, so pWebcastResolution is always present in the request. With
		// resolutions [A with id x, B with id y] only x is sent and later entries are ignored; a
		// null or empty list sends the empty string.
		String res = "";
		if(!Utility.isNullOrEmpty(webcastResolution)){
			WebcastResolution resolution = webcastResolution.get(0);
			res = resolution.getId();
		}
		pi3.setValue(res);
		pi3.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi3);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return ServiceUtility.parseString(response);
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetWebcastUrl",e);
		}

	}

	/**
	 * Add a new given program item identified by the given id to the personal program of
	 * the user identified by the given mobile device event id
	 * @param eventID The event id the program item belongs to
	 * @param mobileDeviceEventID The mobile device event id identifying the user
	 * @param programItemID The id of the program item to add
	 * @return True if the process was successfull
	 * @throws ServiceException If error occured during service invocation
	 */
	public boolean addProgramItemToPersonalProgram(int eventID, String mobileDeviceEventID, int programItemID) throws ServiceException {
		// Adds a single program item. The three parameters carry explicit int or string types, and
		// the reply is parsed as in SaveStatistics, so a refusal by the service and an
		// unrecognised reply both read as false, while transport errors and SOAP faults arrive as
		// ServiceException.
		String METHOD_NAME = "AddProgramItemToPersonalProgram";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pProgramItemId");
		pi2.setValue(programItemID);
		pi2.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return Boolean.parseBoolean(response.toString());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice AddProgramItemToPersonalProgram",e);
		}
	}

	/**
	 * Adds all program items identified by the given program item ids. If one items does not exists for the users
	 * personal program, then it will not be added.
	 * @param eventID The event id the program items belong to
	 * @param mobileDeviceEventID The mobile device event id identifying the user
	 * @param programItemIDs An array of program item ids which shall be added
	 * @return True if the operation was successfull
	 * @throws ServiceException If error occured during service invocation
	 */
	public boolean addProgramItemsToPersonalProgram(int eventID, String mobileDeviceEventID, int[] programItemIDs) throws ServiceException {
		// Adds several program items in one request and returns the service's boolean reply,
		// parsed as in SaveStatistics; apart from the array handling below it is built like
		// addProgramItemToPersonalProgram.
		String METHOD_NAME = "AddProgramItemsToPersonalProgram";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		// A null or empty array leaves pProgramItemId out of the request entirely instead of
		// sending an empty element. Otherwise the ids become one element in the application
		// namespace with an int child per id: {4, 9} gives pProgramItemId containing int 4 then
		// int 9, and duplicate ids are sent as given.
		if (programItemIDs != null && programItemIDs.length > 0) {
			SoapObject soapProgramItemIDs = new SoapObject(MANAGE_NAMESPACE, "pProgramItemId");
			for (int i : programItemIDs) {
				soapProgramItemIDs.addProperty("int", i);
			}
			Request.addSoapObject(soapProgramItemIDs);
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return Boolean.parseBoolean(response.toString());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice AddProgramItemsToPersonalProgram",e);
		}

	}

	/**
	 * Remove the given program item identified by the given id from the personal program of
	 * the user identified by the given mobile device event id
	 * @param eventID The event id the program items belong to
	 * @param mobileDeviceEventID The mobile device event id identifying the user
	 * @param programItemID The id of the program item to remove
	 * @return True if the process was successfull
	 * @throws ServiceException If error occured during service invocation
	 */
	public boolean removeProgramItemFromPersonalProgram(int eventID, String mobileDeviceEventID, int programItemID) throws ServiceException {
		// Counterpart of addProgramItemToPersonalProgram: same three parameters in the same order,
		// a different remote method name, and the same true-only boolean parsing of the reply.
		String METHOD_NAME = "RemoveProgramItemFromPersonalProgram";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pProgramItemId");
		pi2.setValue(programItemID);
		pi2.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return Boolean.parseBoolean(response.toString());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice RemoveProgramItemFromPersonalProgram",e);
		}
	}

	/**
	 * Removes all given program items, as long as they are part of the users personal program identified by the mobile device
	 * event id.
	 * @param eventID The event id of the program items
	 * @param mobileDeviceEventID The mobile device event id identifying the user
	 * @param programItemIDs The array of programitem ids which will be removed from the personal program
	 * @return True if the operatino was successfull
	 * @throws ServiceException If error occured during service invocation
	 */
	public boolean removeProgramItemsFromPersonalProgram(int eventID, String mobileDeviceEventID, int[] programItemIDs) throws ServiceException {
		// Batch removal built exactly like addProgramItemsToPersonalProgram: the same
		// pProgramItemId element with one int child per id, omitted when the array is null or
		// empty, and the same boolean parsing of the reply.
		String METHOD_NAME = "RemoveProgramItemsFromPersonalProgram";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		if (programItemIDs != null && programItemIDs.length > 0) {
			SoapObject soapProgramItemIDs = new SoapObject(MANAGE_NAMESPACE, "pProgramItemId");
			for (int i : programItemIDs) {
				soapProgramItemIDs.addProperty("int", i);
			}
			Request.addSoapObject(soapProgramItemIDs);
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			// Debug capture is switched on before call so that requestDump is filled during the
			// call; the print after it writes the raw request, including the id list, to standard
			// output.
			androidHttpTransport.debug = true;
			androidHttpTransport.call( SOAP_ACTION, envelope );
			System.out.println(androidHttpTransport.requestDump);
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return Boolean.parseBoolean(response.toString());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice RemoveProgramItemsFromPersonalProgram",e);
		}

	}

	/**
	 * Retrieve the defined mobile app feedback email for the event identified by the given eventID
	 * @param eventID The id of the event for which the mobile app feedback email is queried
	 * @param mobileDeviceEventID The mobile device event id identifying the user. This identification is used to check the user validation.
	 * @return The mobile app feedback email address
	 * @throws ServiceException If error occured during service invocation
	 */
	public String getSettingsFeedbackEmail(int eventID, String mobileDeviceEventID) throws ServiceException {
		// The remote method name is GetSettingFeedbackEmail while the Java method says Settings;
		// the string, not the Java name, decides which web method is invoked, so the two cannot be
		// aligned by renaming the Java method alone.
		String METHOD_NAME = "GetSettingFeedbackEmail";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			// The reply must be a primitive; it is passed through ServiceUtility.parseString, so
			// whatever that helper returns for an empty or null value is what callers see as the
			// email address.
			return ServiceUtility.parseString(response);
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetSettingFeedbackEmail",e);
		}

	}

	/**
	 * Sends the given device data to the M-anage backend. This might include device model, or device platform. After sending
	 * the data, the message of the day is returned
	 * @param eventID The id of the event which shall be checked
	 * @param mobileDeviceID The unique device ID which identifies the device for the backend
	 * @param device_platform The distinct current platform name (e.g. Symbian, Windows, Android)
	 * @return A Message Of the Day String
	 * @throws ServiceException If error occured during service invocation
	 */
	public String connectDeviceToManage(int eventID, String mobileDeviceID, String mobileDeviceTypeName, String appVersion, String device_platform) throws ServiceException {
		// Registers the device with the backend. Unlike most methods it sends the raw device ident
		// as pMobileDeviceIdent plus the device type name, app version and platform, instead of a
		// mobile device event id; the reply primitive goes through ServiceUtility.parseString and
		// is returned as is.
		String METHOD_NAME = "ConnectDeviceToManage";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceIdent");
		pi1.setValue(mobileDeviceID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pMobileDeviceTypeName");
		pi2.setValue(mobileDeviceTypeName);
		pi2.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("pAppVersion");
		pi3.setValue(appVersion);
		pi3.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi3);

		PropertyInfo pi4 = new PropertyInfo();
		pi4.setName("pDevicePlatform");
		pi4.setValue(device_platform);
		pi4.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi4);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return ServiceUtility.parseString(response);
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice ConnectDeviceToManage",e);
		}

	}

	/**
	 * Connect the given device identified by the given mobile device event id with the user identified by the given email address and password.
	 * @param eventID The id of the event associated with the user account
	 * @param mobileDeviceEventID The event id of the mobile device. For getting this value, see connectDeviceToManage()
	 * @param email The email address of the user to connect the device to
	 * @param password The password of the user to be used for authentication
	 * @return True if the connection was successfull established, or false if the operation was not successful
	 * @throws ServiceException If error occured during service invocation
	 */
	public boolean connectDeviceToUserAccount(int eventID, String mobileDeviceEventID, String email, String password) throws ServiceException {
		// Links the device event id to a user account by email and password, sent as plain string
		// parameters after event id and device event id. The reply is parsed as in SaveStatistics,
		// so rejected credentials and an unrecognised reply both come back as false, whereas
		// network failures and SOAP faults come back as ServiceException.
		String METHOD_NAME = "ConnectDeviceToUserAccount";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pEmail");
		pi2.setValue(email);
		pi2.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("pPassword");
		pi3.setValue(password);
		pi3.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi3);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return Boolean.parseBoolean(response.toString());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice ConnectDeviceToUserAccount",e);
		}

	}

	/**
	 * Removes the connection of the event determined uniquely by the eventID from the user
	 * account connected to the specified mobile device
	 * @param eventID The id of the event associated with the user account
	 * @param mobileDeviceEventID The event id of the mobile device. For getting this value, see connectDeviceToManage()
	 * @return True, if the disconnect process was finished successfully
	 * @throws ServiceException If error occured during service invocation
	 */
	public boolean disconnectDeviceFromUserAccount(int eventID, String mobileDeviceEventID) throws ServiceException {
		// Takes only the event id and the device event id, sent in that order; the reply is parsed
		// as in SaveStatistics.
		String METHOD_NAME = "DisconnectDeviceFromUserAccount";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return Boolean.parseBoolean(response.toString());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice DisconnectDeviceFromUserAccount",e);
		}

	}

	/**
	 * Tries to create a new user identified by the given email address. If no account exists
	 * for the given email address, then a new user is created for the added email address.
	 * The account will not be activated, instead an activation email will be sent to the given address,
	 * so the new user can activate the account by using the link included in the email.
	 * @param eventID The id of the event which is used for this account
	 * @param mobileDeviceEventID The event id of the mobile device which shall be connected to the new user
	 * @param email The email address to use for the user
	 * @param password The password for the new user to be created
	 * @param firstname The firstname of the new user to be created
	 * @param surname The surname of the user to be created
	 * @return True, if the creation of the new user was successfull, otherwise false.
	 * @throws ServiceException If error occured during service invocation
	 */
	public boolean createNewUserAccount(int eventID, String mobileDeviceEventID, String email, String password, String firstname, String surname) throws ServiceException {
		// Sends six parameters in a fixed order: event id, device event id, email, password, first
		// name and surname, each named exactly like the remote parameter. The reply is parsed as
		// in SaveStatistics.
		String METHOD_NAME = "CreateNewUserAccount";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pEmail");
		pi2.setValue(email);
		pi2.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("pPassword");
		pi3.setValue(password);
		pi3.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi3);

		PropertyInfo pi4 = new PropertyInfo();
		pi4.setName("pFirstname");
		pi4.setValue(firstname);
		pi4.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi4);

		PropertyInfo pi5 = new PropertyInfo();
		pi5.setName("pSurname");
		pi5.setValue(surname);
		pi5.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi5);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return Boolean.parseBoolean(response.toString());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice CreateNewUserAccount",e);
		}

	}

	/**
	 * Creates a new Post at the M-anage backend, resulting in either a Posting to the common Community
	 * Streaming board, or to the Community board of a given Program Item. If
	 * the given program item id is less 0, then the post will not be added to the program item, but
	 * to the common streaming board.
	 * @param eventID The id of the event where the community is located
	 * @param mobileDeviceEventID The event id of the mobile device/user identifying the Posting user
	 * @param programItemID The id of the program item to where the post is added, or -1 if the post shall be added as common streaming post
	 * @param content The text content which shall be posted to the community board
	 * @return The community user id of the created post if it was successful, or NULL.
	 * @throws ServiceException If error occured during service invocation
	 */
	public String createPost(int eventID, String mobileDeviceEventID, int programItemID, String content) throws ServiceException {
		// The program item id is sent unchanged, including the negative value that per the
		// description targets the common streaming board instead of an item board; the reply
		// primitive goes through ServiceUtility.parseString and is returned without further
		// checks.
		String METHOD_NAME = "CreatePost";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pProgramItemId");
		pi2.setValue(programItemID);
		pi2.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("pContent");
		pi3.setValue(content);
		pi3.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi3);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return ServiceUtility.parseString(response);
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice CreatePost",e);
		}

	}

	/**
	 * Delete an existing Post identified by its post id. Only posts belonging the
	 * the user identified by the mobile device eventID can be deleted.
	 * @param eventID The id of the event, where the post to be deleted is located.
	 * @param mobileDeviceEventID The mobile device event id, identifying the deleting user.
	 * @param postID The id of the post which shall be deleted.
	 * @return True if the deletion was successful, or false if it wasn't
	 * @throws ServiceException If error occured during service invocation
	 */
	public boolean deletePersonalPost(int eventID, String mobileDeviceEventID, String postID) throws ServiceException {
		// The post id is sent as a string-typed parameter, unlike the int-typed ids of program
		// items and users; the reply is parsed as in SaveStatistics.
		String METHOD_NAME = "DeletePersonalPost";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pPostId");
		pi2.setValue(postID);
		pi2.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return Boolean.parseBoolean(response.toString());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice DeletePersonalPost",e);
		}

	}

	/**
	 * Checks if the given email address is already registered for the event, which is
	 * identified by the given eventID
	 * @param eventID The id of the event where the user account lookup is performed
	 * @param email The email address to look for
	 * @return True if the email address exists in the event, otherwise false
	 * @throws ServiceException If error occured during service invocation
	 */
	public boolean emailAlreadyExists(int eventID, String email) throws ServiceException {
		// Needs no device event id: only the event id and the email are sent. The reply is parsed
		// as in SaveStatistics, so only a literal true reports an existing address.
		String METHOD_NAME = "EmailAlreadyExists";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pEmail");
		pi1.setValue(email);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return Boolean.parseBoolean(response.toString());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice EmailAlreadyExists",e);
		}

	}

	/**
	 * Retrieve the associated file for the program item identified by the given programitemID in the event of given eventID
	 * @param eventID The id of the event
	 * @param mobileDeviceEventID The event id associated with the mobile device performing the operation
	 * @param programItemID The id of the program item, for which the associated abstract shall be returned
	 * @return A file information object, containing the desired file name, file type and file data in a byte array
	 * @throws ServiceException If error occured during service invocation
	 */
	public FileInformation getAbstract(int eventID, String mobileDeviceEventID, int programItemID) throws ServiceException {
		// The reply must be a structured object; its Filename, Filetype and Filedata children
		// become a FileInformation, and a null reply gives null instead of an object. The same
		// three-field mapping recurs in getPoster, getEposter and getExhibitorList.
		String METHOD_NAME = "GetAbstract";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pProgramItemId");
		pi2.setValue(programItemID);
		pi2.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapObject response = (SoapObject)envelope.getResponse();
			// Name and type go through ServiceUtility.parseString and the file content through
			// ServiceUtility.parseByteArray; a reply that is a primitive instead of an object
			// fails the cast above and ends in ServiceException.
			return (response!=null)
					? new FileInformation(
					ServiceUtility.parseString(response.getPropertySafely("Filename")),
					ServiceUtility.parseString(response.getPropertySafely("Filetype")),
					ServiceUtility.parseByteArray(response.getPropertySafely("Filedata"))
			)
					: null;

		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetAbstract",e);
		}
	}

	/**
	 * Retrieve the associated eposter for the poster item identified by the given programitemID in the event of given eventID
	 * @param eventID The id of the event
	 * @param mobileDeviceEventID The event id associated with the mobile device performing the operation
	 * @param programItemID The id of the program item, for which the associated eposter shall be returned
	 * @return A file information object, containing the desired file name, file type and file data in a byte array
	 * @throws ServiceException If error occured during service invocation
	 */
	public FileInformation getPoster(int eventID, String mobileDeviceEventID, int programItemID) throws ServiceException {
		// Invokes the remote method GetEposter with the same parameters and the same
		// FileInformation mapping as getEposter below, so both Java methods send an identical
		// request.
		String METHOD_NAME = "GetEposter";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pProgramItemId");
		pi2.setValue(programItemID);
		pi2.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapObject response = (SoapObject)envelope.getResponse();
			return (response!=null)
					? new FileInformation(
					ServiceUtility.parseString(response.getPropertySafely("Filename")),
					ServiceUtility.parseString(response.getPropertySafely("Filetype")),
					ServiceUtility.parseByteArray(response.getPropertySafely("Filedata"))
			)
					: null;

		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetAbstract",e);
		}
	}

	/**
	 * This method gets a part of the .zip file created during the procedure of get caching information (getProgramItemsDatafileInfoByEventId).
	 * The file can be downloaded in multiple parts NOT in parallel. Control of downloading is done via startPosition and length. Length should not
	 * be greater than 10 MB because of memory limitation! Please check the ApiVersion during the download! After the download is complete you should unzip the
	 * .zip file and perform an search for the file "ApiVersion.txt" and compare the content of this file with the result of getApiVersion(). If you get
	 * a different version between the ApiVersion.txt and getApiVersion(), you should delete the whole ProgramItem Cache and download a new version
	 * @param eventID The event id to filter a specific event
	 * @param startPosition The startPosition of the part of the zip file we want to download
	 * @param length The length of the part of the zip the client want to download.
	 * @return The part of the zip requested by the client
	 * @throws ServiceException If error occured during service invocation
	 */
	public byte[] getAbstractPartsDatafileByEventId(int eventID, String mobileDeviceEventID, long startPosition, long length) throws ServiceException {
		// Downloads one slice of the zip archive; the start position and length are sent as long
		// parameters. With 10 MB slices (10485760 bytes) the first call uses start 0 and length
		// 10485760, the second start 10485760 and length 10485760, the third start 20971520, and
		// so on, one call after another.
		String METHOD_NAME = "GetAbstractPartsDatafileByEventId";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pStartPosition");
		pi2.setValue(startPosition);
		pi2.setType(PropertyInfo.LONG_CLASS);
		Request.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("pLength");
		pi3.setValue(length);
		pi3.setType(PropertyInfo.LONG_CLASS);
		Request.addProperty(pi3);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			// The response is handed to ServiceUtility.parseByteArray without a cast, so which
			// reply shapes are accepted, and what an empty reply yields, is decided by that
			// helper.
			return ServiceUtility.parseByteArray(envelope.getResponse());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetAbstractPartsDatafileByEventId",e);
		}
	}

	/**
	 * This method gets the cache info of abstract files. With the means of available cache the user now has the necessary
	 * compression scheme of the .zip file with all necessary data for downloading the information from the AJAX Service (getAbstractPartsDatafileByEventId).
	 * @param eventID The id of the event for which the cache info is queried
	 * @return An object containing information to download and keep up to date all cache abstract files available for a particular eventID at Mainage service
	 * @throws ServiceException If error occured during service invocation
	 */
	public EventProgramCache getAbstractPartsDatafileInfoByEventId(int eventID) throws ServiceException {
		// Fetches the cache information for the abstracts archive with only the event id as
		// parameter; the reply object maps to EventProgramCache, and a null reply gives null.
		String METHOD_NAME = "GetAbstractPartsDatafileInfoByEventId";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapObject response = (SoapObject)envelope.getResponse();
			// EventId is read through toString and Integer.parseInt, so a missing or non-numeric
			// value throws inside the try and reaches the caller as ServiceException; LastUpdate
			// goes through the date parser in ServiceUtility and FileUrl through parseString.
			return (response!=null)
					? new EventProgramCache(
					Integer.parseInt(response.getPropertySafely("EventId").toString()),
					ServiceUtility.parseDotnetDateTime(response.getPropertySafely("LastUpdate")),
					ServiceUtility.parseString(response.getPropertySafely("FileUrl"))
			)
					: null;

		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetAbstractPartsDatafileInfoByEventId",e);
		}
	}

	/**
	 * Perform a check, whether an uploaded abstract is already available for the
	 * program item identified by the given program item id
	 * @param eventID The id of the event associated with the program item
	 * @param mobileDeviceEventID The event id of the mobile device, which identifies the operation user
	 * @param programItemID The id of the program item to verify
	 * @return True if an abstract is available for the given program item,
	 *         False if no abstract is there available for the given program item
	 * @throws ServiceException If error occured during service invocation
	 */
	public boolean isAbstractAvailable(int eventID, String mobileDeviceEventID, int programItemID) throws ServiceException {
		// Sends event, device event and program item ids and returns the boolean reply parsed as
		// in SaveStatistics, so only a literal true means an abstract is available.
		String METHOD_NAME = "IsAbstractAvailable";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pProgramItemId");
		pi2.setValue(programItemID);
		pi2.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		new MarshalBase64().register(envelope);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return Boolean.parseBoolean(response.toString());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice IsAbstractAvailable",e);
		}

	}

	/**
	 * Retrieve a list of all available country information
	 * @param eventID The id of the event
	 * @param mobileDeviceEventID The mobile device id associated with the mobile application instance
	 * @return List of all specified available countries
	 * @throws ServiceException If error occured during service invocation
	 */
	public List<MobileCountry> getAllCountries(int eventID, String mobileDeviceEventID) throws ServiceException {
		// Returns an empty list, never null, when the reply is null. Each child of the reply is
		// cast to SoapObject and turned into a MobileCountry, skipping null children; a primitive
		// child fails the cast and the whole call fails with ServiceException, discarding the
		// countries already parsed.
		String METHOD_NAME = "GetAllCountries";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapObject response = (SoapObject)envelope.getResponse();
			List<MobileCountry> countries = new ArrayList<MobileCountry>();
			if (response!=null) {
				for(int i = 0; i < response.getPropertyCount(); i++){
					SoapObject countryObject = (SoapObject)response.getProperty(i);
					if (countryObject!=null) {
						// CountryId is required: Integer.parseInt on its text throws for a missing
						// or non-numeric value, while Name and Short go through parseString; Short
						// ends up in the shortName field of MobileCountry.
						MobileCountry country = new MobileCountry(
								Integer.parseInt(countryObject.getPropertySafely("CountryId").toString()),
								ServiceUtility.parseString(countryObject.getPropertySafely("Name")),
								ServiceUtility.parseString(countryObject.getPropertySafely("Short")));
						countries.add(country);
					}
				}
			}
			
			return countries;
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetAllCountries",e);
		}
	}

	/**
	 * Retrieve a list of all available title information
	 * @param eventID The id of the event
	 * @param mobileDeviceEventID The mobile device id associated with the mobile application instance
	 * @return List of all specified available titles
	 * @throws ServiceException If error occured during service invocation
	 */
	public List<MobileTitle> getAllTitles(int eventID, String mobileDeviceEventID) throws ServiceException {
		// Same list pattern as getAllCountries: an empty list for a null reply, null children
		// skipped, and each child mapped by name. Id is parsed with Integer.parseInt, while Name,
		// Description and Anrede go through parseString into the matching MobileTitle fields.
		String METHOD_NAME = "GetAllTitles";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapObject response = (SoapObject)envelope.getResponse();
			List<MobileTitle> titles = new ArrayList<MobileTitle>();
			if (response!=null) {
				for(int i = 0; i < response.getPropertyCount(); i++){
					SoapObject titleObject = (SoapObject)response.getProperty(i);
					if (titleObject!=null) {
						MobileTitle title = new MobileTitle(
								Integer.parseInt(titleObject.getPropertySafely("Id").toString()),
								ServiceUtility.parseString(titleObject.getPropertySafely("Name")),
								ServiceUtility.parseString(titleObject.getPropertySafely("Description")),
								ServiceUtility.parseString(titleObject.getPropertySafely("Anrede")));
						titles.add(title);
					}
				}
			}
			return titles;
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetAllTitles",e);
		}
	}

	/**
	 * Retrieves the current API version of the MobileApp webservices. This version is used
	 * in several places for controlling the interoperability of the data returned by the
	 * services, so that older services can still retrieve data
	 * @return The current mobile api version
	 * @throws ServiceException If error occured during service invocation
	 */
	public String getApiVersion() throws ServiceException {
		// The request element carries no parameters; only the remote method name is sent, and the
		// reply primitive is returned through ServiceUtility.parseString.
		String METHOD_NAME = "GetApiVersion";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);



		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return ServiceUtility.parseString(response);
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetApiVersion",e);
		}
	}

	/**
	 * Retrieve a list of all available Webcast resolutions, which are available
	 * for the given program item identified by the given id with the given eventid
	 * @param eventID The database id of the event, which holds the given program item
	 * @param mobileDeviceEventID The device event id of the user doing the query
	 * @param programItemID The id of the program item, for which the resolution is queried
	 * @return A list holding the different available resolutions, or an empty list if no recording is available
	 * @throws ServiceException If error occured during service invocation
	 */
	public List<WebcastResolution> getAvailableWebcastResolutions(int eventID, String mobileDeviceEventID, int programItemID) throws ServiceException {
		// Returns an empty list, not null, when no reply object arrives. Each non-null child
		// becomes a WebcastResolution; Width and Height are read as text and parsed with
		// Double.parseDouble, so 1280 becomes 1280.0 and a non-numeric value fails the whole call
		// with ServiceException.
		String METHOD_NAME = "GetAvailableWebcastResolutions";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pProgramItemId");
		pi2.setValue(programItemID);
		pi2.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapObject response = (SoapObject)envelope.getResponse();
			List<WebcastResolution> webcastResolutions = new ArrayList<WebcastResolution>();
			if (response != null) {
				for(int i = 0; i < response.getPropertyCount(); i++){
					SoapObject resolutionObject = (SoapObject)response.getProperty(i);
					if (resolutionObject != null) {
						WebcastResolution webcastResolutionObject = new WebcastResolution(
								ServiceUtility.parseString(resolutionObject.getPropertySafely("Id")),
								ServiceUtility.parseString(resolutionObject.getPropertySafely("Key")),
								ServiceUtility.parseString(resolutionObject.getPropertySafely("Name")),
								Double.parseDouble(resolutionObject.getPropertySafely("Width").toString()),
								Double.parseDouble(resolutionObject.getPropertySafely("Height").toString()));
						webcastResolutions.add(webcastResolutionObject);
					}
				}
			}
			return webcastResolutions;
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetAvailableWebcastResolutions",e);
		}
	}

	/**
	 * Maps a numeric user id to the community user id string. The response is passed to
	 * ServiceUtility.parseString without a cast, so this method does not require the reply to be a
	 * SoapPrimitive the way most string-returning methods here do.
	 */
	public String getCommunityUserIdFromUserId(int eventID, String mobileDeviceEventID, int userID) throws ServiceException {
		String METHOD_NAME = "GetCommunityUserIdFromUserId";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pUserId");
		pi2.setValue(userID);
		pi2.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			return ServiceUtility.parseString(envelope.getResponse());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetCommunityUserIdFromUserId",e);
		}
	}

	/**
	 * Same request and FileInformation mapping as getPoster, both invoking the remote GetEposter;
	 * a null reply object gives null.
	 */
	public FileInformation getEposter(int eventID, String mobileDeviceEventID, int programItemID) throws ServiceException {
		String METHOD_NAME = "GetEposter";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pProgramItemId");
		pi2.setValue(programItemID);
		pi2.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapObject response = (SoapObject)envelope.getResponse();
			return (response!=null)
					? new FileInformation(
					ServiceUtility.parseString(response.getPropertySafely("Filename")),
					ServiceUtility.parseString(response.getPropertySafely("Filetype")),
					ServiceUtility.parseByteArray(response.getPropertySafely("Filedata"))
			)
					: null;

		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetEposter",e);
		}
	}

	/**
	 * Retrieves various settings of the mobile application for the event/connected mobile device.
	 *
	 * @param eventID The database id of the event, the connected user and the connected mobile device are related to
	 * @param mobileDeviceEventID The identifier of the connected mobile device
	 * @return The available application settings for the connected event/user
	 * @throws ServiceException If error occured during service invocation
	 */
	public MobileAppSettings getApplicationSettings(int eventID, String mobileDeviceEventID) throws ServiceException {
		// Reads the application settings object for the event and device. Scalar fields are copied
		// one by one, three child lists are rebuilt into Java lists, and a null reply yields null
		// instead of a settings object. Any parsing failure, such as a non-numeric VotingOptions,
		// fails the whole call with ServiceException.
		String METHOD_NAME = "GetApplicationSettings";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapObject response = (SoapObject)envelope.getResponse();
			if (response!=null){
				MobileAppSettings appSettings = new MobileAppSettings();
				// Child names are looked up literally, so each string must match the reply's
				// element name letter for letter, WebcasLastestAvailableUrl included; renaming a
				// setter leaves the lookup unchanged, while editing a string changes which element
				// is read.
				appSettings.setWebcastLatestAvaileableURL(ServiceUtility.parseString(response.getPropertySafely("WebcasLastestAvailableUrl")));
				appSettings.setWebcastAvailableAllURL(ServiceUtility.parseString(response.getPropertySafely("WebcastAvailableAllUrl")));
				appSettings.setWebcastPlayerBaseURL(ServiceUtility.parseString(response.getPropertySafely("WebcastPlayerBaseUrl")));
				appSettings.setWelcomeMessage(ServiceUtility.parseString(response.getPropertySafely("WelcomeMessage")));
				appSettings.setCountry(ServiceUtility.parseString(response.getPropertySafely("Country")));
				appSettings.setCity(ServiceUtility.parseString(response.getPropertySafely("City")));
				// Each non-null child of SupportedProfileImageSizes becomes a ProfileImageSize
				// with Width and Height parsed as doubles. If the container is absent the list
				// stays empty, so callers receive an empty list rather than null.
				SoapObject supportedProfileImageSizesObjects = ServiceUtility.getSoapObjectProperty(response, "SupportedProfileImageSizes");
				List<ProfileImageSize> supportedProfileImageSizes = new ArrayList<ProfileImageSize>();

				if (supportedProfileImageSizesObjects != null) {
					for(int i = 0; i < supportedProfileImageSizesObjects.getPropertyCount(); i++){
						SoapObject supportedProfileImageSizesObject = (SoapObject) supportedProfileImageSizesObjects.getProperty(i);
						if (supportedProfileImageSizesObject != null) {
							supportedProfileImageSizes.add(new ProfileImageSize(
									ServiceUtility.parseString(supportedProfileImageSizesObject.getPropertySafely("Id")),
									ServiceUtility.parseString(supportedProfileImageSizesObject.getPropertySafely("Name")),
									Double.parseDouble(supportedProfileImageSizesObject.getPropertySafely("Width").toString()),
									Double.parseDouble(supportedProfileImageSizesObject.getPropertySafely("Height").toString())
							));
						}
					}
				}
				appSettings.setSupportedProfileImageSizes(supportedProfileImageSizes);

				SoapObject requiredProfileContactFieldsObjects = ServiceUtility.getSoapObjectProperty(response, "RequiredProfileContactFields");
				List<String> requiredProfileContactFields = new ArrayList<String>();
				if (requiredProfileContactFieldsObjects != null) {
					for(int i = 0; i < requiredProfileContactFieldsObjects.getPropertyCount(); i++){
						// Every child of RequiredProfileContactFields is passed straight to
						// parseString, with no null check here, and added in reply order;
						// duplicates are kept.
						String requiredProfileContactField = ServiceUtility.parseString(requiredProfileContactFieldsObjects.getProperty(i));
						requiredProfileContactFields.add(requiredProfileContactField);
					}
				}
				appSettings.setRequiredProfileContactFields(requiredProfileContactFields);

				SoapObject communityAllowedPostProgramTypesObjects = ServiceUtility.getSoapObjectProperty(response, "CommunityAllowedPostProgramTypes");
				List<Integer> communityAllowedPostProgramTypes = new ArrayList<Integer>();
				if (communityAllowedPostProgramTypesObjects != null) {
					for(int i = 0; i < communityAllowedPostProgramTypesObjects.getPropertyCount(); i++){
						// Each child is cast to SoapPrimitive and parsed as an int, so children 1
						// and 3 give the list [1, 3]; a structured child fails the cast and aborts
						// the whole settings call.
						int communityAllowedPostProgramType = Integer.parseInt(((SoapPrimitive)communityAllowedPostProgramTypesObjects.getProperty(i)).toString());
						communityAllowedPostProgramTypes.add(communityAllowedPostProgramType);
					}
				}
				appSettings.setCommunityAllowedPostProgramTypes(communityAllowedPostProgramTypes);

				// VotingOptions is required: Integer.parseInt throws for a missing or non-numeric
				// value. VotingAllowed uses Boolean.parseBoolean, so anything other than the text
				// true in some letter case reads as false.
				appSettings.setVotingOptions(Integer.parseInt(response.getPropertySafely("VotingOptions").toString()));
				appSettings.setVotingAllowed(Boolean.parseBoolean(response.getPropertySafely("VotingAllowed").toString()));
				appSettings.setAppReplyEmailAddress(ServiceUtility.parseString(response.getPropertySafely("AppReplyEmailAddress")));

				appSettings.setDateFormat(ServiceUtility.parseString(response.getPropertySafely("DateFormat")));
				appSettings.setTimeFormat(ServiceUtility.parseString(response.getPropertySafely("TimeFormat")));
				appSettings.setDateTimeFormat(ServiceUtility.parseString(response.getPropertySafely("DateTimeFormat")));

				return appSettings;
			} else {
				return null;
			}

		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetApplicationSettings",e);
		}
	}

	/**
	 * Fetches one page of the user's own posts; the start row index and maximum row count are sent
	 * unchanged for the service to apply. Returns an empty list, never null, when the reply is
	 * null. The post mapping below is repeated in getProgramItemPosts, getStreamingPosts and
	 * getUserPosts.
	 */
	public List<MobileCommunityPost> getPersonalPosts(int eventID, String mobileDeviceEventID, int startRowIndex, int maximumRows) throws ServiceException {
		String METHOD_NAME = "GetPersonalPosts";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pStartRowIndex");
		pi2.setValue(startRowIndex);
		pi2.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("pMaximumRows");
		pi3.setValue(maximumRows);
		pi3.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi3);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapObject response = (SoapObject)envelope.getResponse();
			List<MobileCommunityPost> posts = new ArrayList<MobileCommunityPost>();
			if (response != null) {
				for(int j = 0; j < response.getPropertyCount(); j++){
					// Each child is cast to SoapObject without the null check the country and
					// title loops have, so a null child throws NullPointerException at the first
					// lookup, and that fails the whole call with ServiceException.
					SoapObject postObject = (SoapObject)response.getProperty(j);
					MobileCommunityPost post = new MobileCommunityPost();
					post.setId(ServiceUtility.parseString(postObject.getPropertySafely("Id")));
					post.setUserId(ServiceUtility.parseString(postObject.getPropertySafely("UserId")));
					post.setContent(ServiceUtility.parseString(postObject.getPropertySafely("Content")));
					post.setProgramItemId(ServiceUtility.parseInteger(postObject.getPropertySafely("ProgramItemId")));
					// UserDetails is looked up as a nested object; parseMobileContactData returns
					// null when it is null, but a present object with a missing or non-numeric
					// TitleId or CountryId throws and fails the whole page of posts.
					SoapObject userDetailsObjects = ServiceUtility.getSoapObjectProperty(postObject, "UserDetails");
					post.setUserDetails(parseMobileContactData(userDetailsObjects));

					// Posted is parsed as an int tick value and converted by
					// DateTimeUtility.parseDateFromTick. Any failure, such as a missing value or a
					// number above 2147483647 that parseInt rejects, is swallowed and leaves
					// posted null; the post is still added, and under compareTo such posts sort
					// before dated ones.
					try {
						post.setPosted(DateTimeUtility.parseDateFromTick(Integer.parseInt(postObject.getPropertySafely("Posted").toString())));
					} catch (Exception ignored) {
					}
					posts.add(post);
				}
			}
			return posts;
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetPersonalPosts",e);
		}
	}

	/**
	 * The reply primitive is parsed with Integer.parseInt, so a reply of 17 returns 17, while an
	 * empty or non-numeric reply fails with ServiceException instead of returning 0.
	 */
	public int getPersonalPostsCount(int eventID, String mobileDeviceEventID) throws ServiceException {
		String METHOD_NAME = "GetPersonalPostsCount";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return  Integer.parseInt(response.toString());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetPersonalPostsCount",e);
		}
	}

	/**
	 * Returns the current user's profile through parseMobileContactData; a null reply object gives
	 * null.
	 */
	public MobileContactData getPersonalProfile(int eventID, String mobileDeviceEventID) throws ServiceException {
		String METHOD_NAME = "GetPersonalProfile";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapObject response = (SoapObject)envelope.getResponse();
			return parseMobileContactData(response);
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetPersonalProfile",e);
		}
	}

	/**
	 * Shared by the profile methods, the post parsers and getNews. A null input returns null;
	 * otherwise the eleven child values are passed to the constructor in its parameter order.
	 * TitleId and CountryId are parsed with Integer.parseInt, so a missing or non-numeric value
	 * throws and fails the surrounding call, while the other fields go through the ServiceUtility
	 * parsers.
	 */
	private MobileContactData parseMobileContactData(SoapObject pResponse) {
		return (pResponse != null)
				? new MobileContactData(
				ServiceUtility.parseString(pResponse.getPropertySafely("CommunityUserId")),
				ServiceUtility.parseString(pResponse.getPropertySafely("Firstname")),
				ServiceUtility.parseString(pResponse.getPropertySafely("Surname")),
				ServiceUtility.parseDotnetDateTime(pResponse.getPropertySafely("Birthday")),
				ServiceUtility.parseBoolean(pResponse.getPropertySafely("Gender")),
				Integer.parseInt(pResponse.getPropertySafely("TitleId").toString()),
				ServiceUtility.parseString(pResponse.getPropertySafely("BarcodeUrl")),
				ServiceUtility.parseString(pResponse.getPropertySafely("City")),
				Integer.parseInt(pResponse.getPropertySafely("CountryId").toString()),
				ServiceUtility.parseString(pResponse.getPropertySafely("Street")),
				ServiceUtility.parseString(pResponse.getPropertySafely("ZipCode"))
		)
				: null;
	}

	/**
	 * Returns the ids of the user's personal program items, or null when the reply object is null;
	 * an empty reply object gives an empty array.
	 */
	public int[] getPersonalProgram(int eventID, String mobileDeviceEventID) throws ServiceException {
		String METHOD_NAME = "GetPersonalProgram";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);


		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapObject response = (SoapObject)envelope.getResponse();
			if (response!=null) {
				// The array is sized to the child count and each child's text is parsed as an int,
				// so children 5, 8 and 13 give {5, 8, 13}; one non-numeric child fails the whole
				// call.
				int[] result = new int[response.getPropertyCount()];
				for (int i = 0; i < response.getPropertyCount(); i++) {
					result[i] = Integer.parseInt(response.getProperty(i).toString());
				}
				return result;
			} else {
				return null;
			}

		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetPersonalProgram",e);
		}
	}

	/**
	 * Same post mapping as getPersonalPosts, with pProgramItemId inserted between the device event
	 * id and the paging parameters; the posts come back in reply order, not sorted.
	 */
	public List<MobileCommunityPost> getProgramItemPosts(int eventID, String mobileDeviceEventID, int programItemID, int startRowIndex, int maximumRows) throws ServiceException {
		String METHOD_NAME = "GetProgramItemPosts";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pProgramItemId");
		pi2.setValue(programItemID);
		pi2.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("pStartRowIndex");
		pi3.setValue(startRowIndex);
		pi3.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi3);

		PropertyInfo pi4 = new PropertyInfo();
		pi4.setName("pMaximumRows");
		pi4.setValue(maximumRows);
		pi4.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi4);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapObject response = (SoapObject)envelope.getResponse();
			List<MobileCommunityPost> posts = new ArrayList<MobileCommunityPost>();
			if (response != null) {
				for(int j = 0; j < response.getPropertyCount(); j++){
					SoapObject postObject = (SoapObject)response.getProperty(j);
					MobileCommunityPost post = new MobileCommunityPost();
					post.setId(ServiceUtility.parseString(postObject.getPropertySafely("Id")));
					post.setUserId(ServiceUtility.parseString(postObject.getPropertySafely("UserId")));
					post.setContent(ServiceUtility.parseString(postObject.getPropertySafely("Content")));
					post.setProgramItemId(ServiceUtility.parseInteger(postObject.getPropertySafely("ProgramItemId")));
					SoapObject userDetailsObjects = ServiceUtility.getSoapObjectProperty(postObject, "UserDetails");
					post.setUserDetails(parseMobileContactData(userDetailsObjects));

					try {
						post.setPosted(DateTimeUtility.parseDateFromTick(Integer.parseInt(postObject.getPropertySafely("Posted").toString())));
					} catch (Exception ignored) {
					}
					posts.add(post);
				}
			}
			return posts;
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetProgramItemPosts",e);
		}
	}

	/**
	 * The count of posts on the program item's board, parsed with Integer.parseInt from the reply
	 * primitive; a non-numeric reply fails with ServiceException.
	 */
	public int getProgramItemPostsCount(int eventID, String mobileDeviceEventID, int programItemID) throws ServiceException {
		String METHOD_NAME = "GetProgramItemPostsCount";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pProgramItemId");
		pi2.setValue(programItemID);
		pi2.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return  Integer.parseInt(response.toString());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetProgramItemPostsCount",e);
		}

	}

	/**
	 * A reply object with Average 4.5 and UsersVoted 12 becomes statistics (4.5, 12). Average is
	 * parsed as a double and UsersVoted as an int; a null reply gives null, and a missing field
	 * fails the call.
	 */
	public MobileCommunityVoteStatistics getProgramItemVoteStatistics(int eventID, String mobileDeviceEventID, int programItemID) throws ServiceException {
		String METHOD_NAME = "GetProgramItemVoteStatistics";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pProgramItemId");
		pi2.setValue(programItemID);
		pi2.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapObject response = (SoapObject)envelope.getResponse();
			return  (response != null)
					? new MobileCommunityVoteStatistics(Double.parseDouble(response.getPropertySafely("Average").toString()),Integer.parseInt(response.getPropertySafely("UsersVoted").toString()))
					: null;
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetProgramItemVoteStatistics",e);
		}
	}

	/**
	 * Downloads one slice of the program items archive without a device event id. Unlike
	 * getAbstractPartsDatafileByEventId it decodes the reply itself with the Android Base64 class
	 * instead of ServiceUtility.parseByteArray.
	 */
	public byte[] getProgramItemsDatafileByEventId(int eventID, long startPosition, long length) throws ServiceException {
		String METHOD_NAME = "GetProgramItemsDatafileByEventId";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pStartPosition");
		pi1.setValue(startPosition);
		pi1.setType(PropertyInfo.LONG_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pLength");
		pi2.setValue(length);
		pi2.setType(PropertyInfo.LONG_CLASS);
		Request.addProperty(pi2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			// envelope was created above, so the check depends on getResponse, which is called a
			// second time for the decode. Base64 text of 8 characters decodes to 6 bytes;
			// malformed text makes decode throw IllegalArgumentException, which becomes
			// ServiceException. A null response returns null.
			return  ((envelope!=null) && (envelope.getResponse() !=null))
					? Base64.decode(envelope.getResponse().toString().getBytes(), Base64.DEFAULT)
					: null;
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetProgramItemsDatafileByEventId",e);
		}
	}
	/**
	 * Fetches the cache information under the remote name GetMobileCacheInfo, with the same
	 * parameters as getProgramItemsDatafileInfoByEventId and an EventProgramCache built from the
	 * same three fields. It has no throws clause, yet still throws the unchecked ServiceException.
	 */
	public EventProgramCache getMobileCacheInfo(int eventID, String mobileDeviceEventId, String appVersion) {
		String METHOD_NAME = "GetMobileCacheInfo";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventId);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pAppVersion");
		pi2.setValue(appVersion);
		pi2.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			// Debug capture is on, so after the call both the raw request and the raw response are
			// printed to standard output.
			androidHttpTransport.debug = true;
			androidHttpTransport.call( SOAP_ACTION, envelope );

			System.out.println(androidHttpTransport.requestDump);
			System.out.println(androidHttpTransport.responseDump);

			SoapObject response = (SoapObject)envelope.getResponse();
			return  (response!=null)
					? new EventProgramCache(
					Integer.parseInt(response.getPropertySafely("EventId").toString()),
					ServiceUtility.parseDotnetDateTime(response.getPropertySafely("LastUpdate")),
					ServiceUtility.parseString(response.getPropertySafely("FileUrl")).toString()
			)
					: null;

		} catch (Exception e) {
			// On any failure, including a parse error after a successful call, the user is marked
			// as logged out and the application token is cleared in the shared ApplicationContext
			// before the exception is rethrown, so a caller that catches the ServiceException
			// finds the session already reset.
			ApplicationContext.getInstance().setUserLoggedIn(false);
			ApplicationContext.getInstance().setApplicationToken(null);
			throw new ServiceException("Error ocurred when invoking webservice GetMobileCacheInfo",e);
		}
	}

	/**
	 * Retrieves the cache information (last update and file url) of the program items data file for the given event.
	 * If the call fails, the user is marked as logged out and the application token is cleared.
	 * @param eventID The event for which the cache information is queried.
	 * @param mobileDeviceEventId The mobile device event id identifying the user
	 * @param appVersion The version of the running application
	 * @return The cache information of the program items data file, or null if none was returned
	 * @throws ServiceException If error occured during service invocation
	 */
	public EventProgramCache getProgramItemsDatafileInfoByEventId(int eventID, String mobileDeviceEventId, String appVersion) throws ServiceException {
		// Built like getMobileCacheInfo apart from the remote method name: event id, device event
		// id and app version are sent, both debug dumps are printed, and the reply maps to
		// EventProgramCache.
		String METHOD_NAME = "GetProgramItemsDatafileInfoByEventId";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventId);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pAppVersion");
		pi2.setValue(appVersion);
		pi2.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.debug = true;
			androidHttpTransport.call( SOAP_ACTION, envelope );

			System.out.println(androidHttpTransport.requestDump);
			System.out.println(androidHttpTransport.responseDump);

			SoapObject response = (SoapObject)envelope.getResponse();
			return  (response!=null)
					? new EventProgramCache(
					Integer.parseInt(response.getPropertySafely("EventId").toString()),
					ServiceUtility.parseDotnetDateTime(response.getPropertySafely("LastUpdate")),
					ServiceUtility.parseString(response.getPropertySafely("FileUrl"))
			)
					: null;

		} catch (Exception e) {
			ApplicationContext.getInstance().setUserLoggedIn(false);
			ApplicationContext.getInstance().setApplicationToken(null);
			throw new ServiceException("Error ocurred when invoking webservice GetProgramItemsDatafileInfoByEventId",e);
		}
	}

	/**
	 * Same post mapping as getPersonalPosts for the common streaming board; only event id, device
	 * event id and the two paging values are sent.
	 */
	public List<MobileCommunityPost> getStreamingPosts(int eventID, String mobileDeviceEventID, int startRowIndex, int maximumRows) throws ServiceException {
		String METHOD_NAME = "GetStreamingPosts";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pStartRowIndex");
		pi2.setValue(startRowIndex);
		pi2.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("pMaximumRows");
		pi3.setValue(maximumRows);
		pi3.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi3);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapObject response = (SoapObject)envelope.getResponse();
			List<MobileCommunityPost> posts = new ArrayList<MobileCommunityPost>();
			if (response != null) {
				for(int j = 0; j < response.getPropertyCount(); j++){
					SoapObject postObject = (SoapObject)response.getProperty(j);
					MobileCommunityPost post = new MobileCommunityPost();
					post.setId(ServiceUtility.parseString(postObject.getPropertySafely("Id")));
					post.setUserId(ServiceUtility.parseString(postObject.getPropertySafely("UserId")));
					post.setContent(ServiceUtility.parseString(postObject.getPropertySafely("Content")));
					post.setProgramItemId(ServiceUtility.parseInteger(postObject.getPropertySafely("ProgramItemId")));
					SoapObject userDetailsObjects = ServiceUtility.getSoapObjectProperty(postObject, "UserDetails");
					post.setUserDetails(parseMobileContactData(userDetailsObjects));

					try {
						post.setPosted(DateTimeUtility.parseDateFromTick(Integer.parseInt(postObject.getPropertySafely("Posted").toString())));
					} catch (Exception ignored) {
					}
					posts.add(post);
				}
			}
			return posts;
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetStreamingPosts",e);
		}
	}

	/**
	 * Number of streaming posts, parsed with Integer.parseInt from the reply primitive; a
	 * non-numeric reply fails with ServiceException.
	 */
	public int getStreamingPostsCount(int eventID, String mobileDeviceEventID) throws ServiceException {
		String METHOD_NAME = "GetStreamingPostsCount";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return  Integer.parseInt(response.toString());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetStreamingPostsCount",e);
		}
	}

	/**
	 * Reverse of getCommunityUserIdFromUserId: sends the community user id string and parses the
	 * reply as an int, so a reply of 42 gives 42 and a non-numeric reply fails with
	 * ServiceException.
	 */
	public int getUserIdFromCommunityUserId(int eventID, String mobileDeviceEventID, String communityUserId) throws ServiceException {
		String METHOD_NAME = "GetUserIdFromCommunityUserId";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pCommunityUserId");
		pi2.setValue(communityUserId);
		pi2.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			// The cast to SoapPrimitive and the parse both run inside the try, so an object reply
			// or a non-numeric value are reported the same way as a network failure.
			return Integer.parseInt(response.toString());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetUserIdFromCommunityUserId",e);
		}
		}

	/**
	 * Retrieve a list of user photos associated with the given user ids
	 */
	public List<MobileUserPhoto> getUserPhotosByCommunityUserId(int eventID, String mobileDeviceEventID, String pictureSizeID, String[] communityUserIDs) throws ServiceException {
		String METHOD_NAME = "GetUserPhotosByCommunityUserId";
		// The action prefix is spelled out here instead of using MANAGE_SOAP_ACTION_PREFIX; it has
		// the same value, but an edit to the constant does not reach this method.
		String SOAP_ACTION = "http://service.m-anage.com/MobileApplication.asmx/"+METHOD_NAME;
		
		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pPictureSizeId");
		// Callers that give no size id get the small size, as before.
		pi2.setValue(Utility.isNullOrEmpty(pictureSizeID) ? "5C51D17E-E9A7-E011-90AF-02E0093F27CF" : pictureSizeID);
		pi2.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi2);

			// The ids go into an IDs vector so ksoap2 can write them as a list. A null
			// communityUserIDs array throws NullPointerException in this loop, before the try
			// block, so it is not wrapped; an empty array still sends an empty pCommunityUserIds
			// element, unlike getUserPhotosByUserId, which leaves an empty list out.
			IDs userIdVector = new IDs();
		for (String communityUserID : communityUserIDs) {
			userIdVector.add(communityUserID);
		}
			PropertyInfo pi3 = new PropertyInfo();
			pi3.setName("pCommunityUserIds");
			pi3.setValue(userIdVector);
			// The declared type is the IDs class itself, so the serializer walks it through its
			// KvmSerializable methods and writes each element as a string child.
			pi3.setType(userIdVector.getClass());
			Request.addProperty(pi3);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.debug=true;
			if (androidHttpTransport.requestDump!=null){
				System.out.println(androidHttpTransport.requestDump);
			}
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapObject response = (SoapObject)envelope.getResponse();
			List<MobileUserPhoto> photos = new ArrayList<MobileUserPhoto>();
			if (response!=null) {
				for(int i = 0; i < response.getPropertyCount(); i++){
					// Each child is cast to SoapObject without a null check; Photo goes through
					// ServiceUtility.parseByteArray and UserId through parseString into a
					// MobileUserPhoto, and photos keep reply order.
					SoapObject photoObject = (SoapObject)response.getProperty(i);
					MobileUserPhoto photo = new MobileUserPhoto(ServiceUtility.parseByteArray(photoObject.getPropertySafely("Photo")), ServiceUtility.parseString(photoObject.getPropertySafely("UserId")));
					photos.add(photo);
				}
			}
			return photos;
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetUserPhotosByCommunityUserId",e);
		}

	}
	/**
	 * Looks up photos by numeric user ids; the default picture size, the reply mapping into
	 * MobileUserPhoto and the empty list for a null reply are the same as in
	 * getUserPhotosByCommunityUserId.
	 */
	public List<MobileUserPhoto> getUserPhotosByUserId(int eventID, String mobileDeviceEventID, String pictureSizeID, int[] userIDs) throws ServiceException {
		String METHOD_NAME = "GetUserPhotosByUserId";
		String SOAP_ACTION = "http://service.m-anage.com/MobileApplication.asmx/"+METHOD_NAME;
		
		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pPictureSizeId");
		// Callers that give no size id get the small size, as before.
		pi2.setValue(Utility.isNullOrEmpty(pictureSizeID) ? "5C51D17E-E9A7-E011-90AF-02E0093F27CF" : pictureSizeID);
		pi2.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi2);

		// A null or empty id array leaves pUserIds out of the request entirely; otherwise an
		// IntIDs vector is sent whose elements the serializer writes as int children.
		if (userIDs != null && userIDs.length > 0) {
			IntIDs userIdVector = new IntIDs();
			for (int userID : userIDs) {
				userIdVector.add(userID);
			}
			PropertyInfo pi3 = new PropertyInfo();
			pi3.setName("pUserIds");
			pi3.setValue(userIdVector);
			pi3.setType(userIdVector.getClass());
			Request.addProperty(pi3);
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapObject response = (SoapObject)envelope.getResponse();
			List<MobileUserPhoto> photos = new ArrayList<MobileUserPhoto>();
			if (response!=null) {
				for(int i = 0; i < response.getPropertyCount(); i++){
					SoapObject photoObject = (SoapObject)response.getProperty(i);
					MobileUserPhoto photo = new MobileUserPhoto(ServiceUtility.parseByteArray(photoObject.getPropertySafely("Photo")), ServiceUtility.parseString(photoObject.getPropertySafely("UserId")));
					photos.add(photo);
				}
			}
			return photos;
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetUserPhotosByUserId",e);
		}

	}

	/**
	 * Same post mapping as getPersonalPosts for another user's posts; pCommunityUserId is sent
	 * between the device event id and the paging parameters.
	 */
	public List<MobileCommunityPost> getUserPosts(int eventID, String mobileDeviceEventID, String communityUserID, int startRowIndex, int maximumRows) throws ServiceException {
		String METHOD_NAME = "GetUserPosts";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pCommunityUserId");
		pi2.setValue(communityUserID);
		pi2.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("pStartRowIndex");
		pi3.setValue(startRowIndex);
		pi3.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi3);

		PropertyInfo pi4 = new PropertyInfo();
		pi4.setName("pMaximumRows");
		pi4.setValue(maximumRows);
		pi4.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi4);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapObject response = (SoapObject)envelope.getResponse();
			List<MobileCommunityPost> posts = new ArrayList<MobileCommunityPost>();

			if (response != null) {
				for(int j = 0; j < response.getPropertyCount(); j++){
					SoapObject postObject = (SoapObject)response.getProperty(j);
					MobileCommunityPost post = new MobileCommunityPost();
					post.setId(ServiceUtility.parseString(postObject.getPropertySafely("Id")));
					post.setUserId(ServiceUtility.parseString(postObject.getPropertySafely("UserId")));
					post.setContent(ServiceUtility.parseString(postObject.getPropertySafely("Content")));
					post.setProgramItemId(ServiceUtility.parseInteger(postObject.getPropertySafely("ProgramItemId")));
					SoapObject userDetailsObjects = ServiceUtility.getSoapObjectProperty(postObject, "UserDetails");
					post.setUserDetails(parseMobileContactData(userDetailsObjects));

					try {
						post.setPosted(DateTimeUtility.parseDateFromTick(Integer.parseInt(postObject.getPropertySafely("Posted").toString())));
					} catch (Exception ignored) {
					}
					posts.add(post);
				}
			}
			return posts;
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetUserPosts",e);
		}
	}

	/**
	 * Number of posts by the given community user, parsed with Integer.parseInt; a non-numeric
	 * reply fails with ServiceException.
	 */
	public int getUserPostsCount(int eventID, String mobileDeviceEventID, String communityUserID) throws ServiceException {
		String METHOD_NAME = "GetUserPostsCount";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pCommunityUserId");
		pi2.setValue(communityUserID);
		pi2.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return Integer.parseInt(response.toString());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetUserPostsCount",e);
		}
	}

	/**
	 * Returns another user's profile through parseMobileContactData; a null reply object gives
	 * null, and a missing TitleId or CountryId fails the call.
	 */
	public MobileContactData getUserProfile(int eventID, String mobileDeviceEventID, String communityUserID) throws ServiceException {
		String METHOD_NAME = "GetUserProfile";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pCommunityUserId");
		pi2.setValue(communityUserID);
		pi2.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapObject response = (SoapObject)envelope.getResponse();
			return parseMobileContactData(response);
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetUserProfile",e);
		}
	}

	/**
	 * Overload that sends the resolution string unchanged, with no fallback to an empty string, so
	 * a null argument becomes a null parameter value; otherwise it matches the list-based
	 * getWebcastUrl.
	 */
	public String getWebcastUrl(int eventID, String mobileDeviceEventID, int programItemID, String webcastResolution) throws ServiceException {

		String METHOD_NAME = "GetWebcastUrl";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pProgramItemId");
		pi2.setValue(programItemID);
		pi2.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("pWebcastResolution");
		pi3.setValue(webcastResolution);
		pi3.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi3);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return ServiceUtility.parseString(response);
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetWebcastUrl",e);
		}

	}

	/**
	 * Saves eleven profile values in a fixed parameter order and returns the boolean reply parsed
	 * as in SaveStatistics. Title and country ids are sent as ints and gender as a Boolean object,
	 * which may be null.
	 */
	public boolean savePersonalProfile(int eventID, String mobileDeviceEventID,
	                                   String firstname, String surname, int titleID, String street,
	                                   String city, String zipCode, int countryID, Boolean gender,
	                                   Date birthday) throws ServiceException {
		String METHOD_NAME = "SavePersonalProfile";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);


		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pFirstname");
		pi2.setValue(firstname);
		pi2.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("pSurname");
		pi3.setValue(surname);
		pi3.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi3);

		PropertyInfo pi4 = new PropertyInfo();
		pi4.setName("pTitleId");
		pi4.setValue(titleID);
		pi4.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi4);

		PropertyInfo pi5 = new PropertyInfo();
		pi5.setName("pStreet");
		pi5.setValue(street);
		pi5.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi5);

		PropertyInfo pi6 = new PropertyInfo();
		pi6.setName("pCity");
		pi6.setValue(city);
		pi6.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi6);

		PropertyInfo pi7 = new PropertyInfo();
		pi7.setName("pZipCode");
		pi7.setValue(zipCode);
		pi7.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi7);

		PropertyInfo pi8 = new PropertyInfo();
		pi8.setName("pCountryId");
		pi8.setValue(countryID);
		pi8.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi8);

		PropertyInfo pi9 = new PropertyInfo();
		pi9.setName("pGender");
		pi9.setValue(gender);
		pi9.setType(PropertyInfo.BOOLEAN_CLASS);
		Request.addProperty(pi9);

		// A null birthday leaves pBirthday out of the request instead of sending an empty value;
		// otherwise the date is converted to text by ServiceUtility.formatDotnetDateTime and sent
		// string-typed.
		if (birthday != null) {
			PropertyInfo pi10 = new PropertyInfo();
			pi10.setName("pBirthday");
			pi10.setValue(ServiceUtility.formatDotnetDateTime(birthday));
			pi10.setType(PropertyInfo.STRING_CLASS);
			Request.addProperty(pi10);
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return Boolean.parseBoolean(response.toString());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice SavePersonalProfile",e);
		}
	}

	/**
	 * The vote value is sent unchanged; no range check happens in this method, so any accepted
	 * range is enforced by the service. The reply is parsed as in SaveStatistics.
	 */
	public boolean voteOnProgramItem(int eventID, String mobileDeviceEventID, int programItemID, int voteValue) throws ServiceException {
		String METHOD_NAME = "VoteOnProgramItem";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pProgramItemId");
		pi2.setValue(programItemID);
		pi2.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("pVoteValue");
		pi3.setValue(voteValue);
		pi3.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi3);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return Boolean.parseBoolean(response.toString());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice VoteOnProgramItem",e);
		}



	}

	/**
	 * Retrieve basic application versioning data for the given eventID to
	 * check compatibility between the current running application instance
	 * and the data provided by the service.
	 * @param eventID The event id to check the current versioning data for.
	 * @return The versioning data of the given event
	 * @throws ServiceException If error occured during service invocation
	 */
	public VersionData getVersioningData(int eventID) throws ServiceException {
		// The only method that uses the version checker's namespace, action prefix and transport;
		// only the event id is sent.
		String METHOD_NAME = "GetVersioningData";
		String SOAP_ACTION = VERSION_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(VERSION_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openVersionServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapObject response = (SoapObject)envelope.getResponse();
			if (response!=null) {
				VersionData versionData = new VersionData();
				versionData.setCurrentVersion(ServiceUtility.parseString(response.getPropertySafely("CurrentVersion")));
				versionData.setRevisionVersion(ServiceUtility.parseString(response.getPropertySafely("RevisionVersion")));
				// Each child of SupportedVersions is parsed as a string in reply order; if the
				// container is absent the list stays empty, and a null reply yields null instead
				// of a VersionData.
				SoapObject supportedVersionsObjects = ServiceUtility.getSoapObjectProperty(response, "SupportedVersions");
				List<String> supportedVersions = new ArrayList<String>();

				if (supportedVersionsObjects != null) {
					for(int i = 0; i < supportedVersionsObjects.getPropertyCount(); i++){
						String supportedVersion = ServiceUtility.parseString(supportedVersionsObjects.getProperty(i));
						supportedVersions.add(supportedVersion);
					}
				}

				versionData.setSupportedVersions(supportedVersions);

				return versionData;
			} else {
				return null;
			}

		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetVersioningData",e);
		}

	}


	/**
	 * The exhibitor list arrives as a file: Filename, Filetype and Filedata map into
	 * FileInformation exactly as in getAbstract, and a null reply gives null.
	 */
	public FileInformation getExhibitorList(int eventID, String mobileDeviceEventID) throws ServiceException {
		String METHOD_NAME = "GetExhibitorList";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapObject response = (SoapObject)envelope.getResponse();
			return (response!=null)
					? new FileInformation(
					ServiceUtility.parseString(response.getPropertySafely("Filename")),
					ServiceUtility.parseString(response.getPropertySafely("Filetype")),
					ServiceUtility.parseByteArray(response.getPropertySafely("Filedata"))
			)
					: null;
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetExhibitorList",e);
		}
	}

	/**
	 * Same id-array mapping as getPersonalProgram: null for a null reply object, otherwise one int
	 * per child in reply order, and a non-numeric child fails the call.
	 */
	public int[] getExhibitorFavorites(int eventID, String mobileDeviceEventID) throws ServiceException {
		String METHOD_NAME = "GetExhibitorFavorites";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);


		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapObject response = (SoapObject)envelope.getResponse();
			if (response!=null) {
				int[] result = new int[response.getPropertyCount()];
				for (int i = 0; i < response.getPropertyCount(); i++) {
					result[i] = Integer.parseInt(response.getProperty(i).toString());
				}
				return result;
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetExhibitorFavorites",e);
		}

	}

	public boolean addExhibitorToFavorites(int eventID, String mobileDeviceEventID, Exhibitor exhibitor) throws ServiceException {
		String METHOD_NAME = "AddExhibitorToFavorites";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pExhibitorId");
		// The exhibitor id string is parsed here, before the try block, so 42 is sent as the int
		// 42, while a null or non-numeric id throws NumberFormatException and a null exhibitor
		// throws NullPointerException, both unwrapped.
		pi2.setValue(Integer.parseInt(exhibitor.getExhibitorId()));
		pi2.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		new MarshalBase64().register(envelope);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return Boolean.parseBoolean(response.toString());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice AddExhibitorToFavorites",e);
		}
	}

	/**
	 * Counterpart of addExhibitorToFavorites with the same exhibitor id parsing before the try
	 * block and the same boolean reply parsing.
	 */
	public boolean removeExhibitorFromFavorites(int eventID, String mobileDeviceEventID, Exhibitor exhibitor) throws ServiceException {
		String METHOD_NAME = "RemoveExhibitorFromFavorites";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("pMobileDeviceEventId");
		pi1.setValue(mobileDeviceEventID);
		pi1.setType(PropertyInfo.STRING_CLASS);
		Request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("pExhibitorId");
		pi2.setValue(Integer.parseInt(exhibitor.getExhibitorId()));
		pi2.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		new MarshalBase64().register(envelope);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapPrimitive response = (SoapPrimitive)envelope.getResponse();
			return Boolean.parseBoolean(response.toString());
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice RemoveExhibitorFromFavorites",e);
		}

	}
	/**
	 * Returns an empty list, never null, for a null reply; null children are skipped, and each
	 * remaining child becomes a NewsItem with its author and linked program item ids.
	 */
	public List<NewsItem> getNews(int eventID) throws ServiceException {
		String METHOD_NAME = "GetNews";
		String SOAP_ACTION = MANAGE_SOAP_ACTION_PREFIX+METHOD_NAME;

		SoapObject Request = new SoapObject(MANAGE_NAMESPACE,METHOD_NAME);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("pEventId");
		pi.setValue(eventID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		Request.addProperty(pi);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(Request);

		HttpTransportSE androidHttpTransport = openManageServiceTransport();
		try {
			androidHttpTransport.call( SOAP_ACTION, envelope );
			SoapObject response = (SoapObject)envelope.getResponse();
			List<NewsItem> newsItems = new ArrayList<NewsItem>();
			if (response!=null) {
				for(int i = 0; i < response.getPropertyCount(); i++){
					SoapObject newsObject = (SoapObject)response.getProperty(i);
					if (newsObject!=null) {
						NewsItem newsItem = new NewsItem();
						newsItem.setId(ServiceUtility.parseString(newsObject.getPropertySafely("Id")));
						// The Title element fills the item's name field; Id and Body go through
						// parseString, and CreateDateTime through the date parser in
						// ServiceUtility.
						newsItem.setName(ServiceUtility.parseString(newsObject.getPropertySafely("Title")));
						newsItem.setBody(ServiceUtility.parseString(newsObject.getPropertySafely("Body")));
						newsItem.setCreatedDate(ServiceUtility.parseDotnetDateTime(newsObject.getPropertySafely("CreateDateTime")));
						// TheAuthor is parsed like post user details, so an absent author gives
						// null, while an author lacking TitleId or CountryId fails the whole news
						// call.
						SoapObject authorObject = ServiceUtility.getSoapObjectProperty(newsObject, "TheAuthor");
						newsItem.setAuthor(parseMobileContactData(authorObject));

						SoapObject linkedProgramItemsObjects = ServiceUtility.getSoapObjectProperty(newsObject, "LinkedProgramItems");
						List<Integer> linkedProgramItems = new ArrayList<Integer>();
						if (linkedProgramItemsObjects != null) {
							for(int j = 0; j < linkedProgramItemsObjects.getPropertyCount(); j++){
								// Each linked program item must be a primitive holding an int:
								// children 7 and 12 give [7, 12], and a structured or non-numeric
								// child fails the whole call.
								SoapPrimitive linkedProgramItemObject = (SoapPrimitive)linkedProgramItemsObjects.getProperty(j);
								linkedProgramItems.add(Integer.parseInt(linkedProgramItemObject.toString()));
							}
						}
						newsItem.setLinkedProgramItems(linkedProgramItems);

						newsItems.add(newsItem);
					}
				}
			}
			return newsItems;
		} catch (Exception e) {
			throw new ServiceException("Error ocurred when invoking webservice GetNews",e);
		}
	}

	/**
	 * Vector of strings that ksoap2 can serialize as a list through KvmSerializable: the element
	 * count becomes the property count, and each element is written as a child named string.
	 */
	public static class IDs extends Vector<String> implements KvmSerializable {

		private static final long serialVersionUID = -1166006770093411055L;

		@Override
		public Object getProperty(int index) {
			return get(index);
		}

		@Override
		public int getPropertyCount() {
			return size();
		}

		@Override
		public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info) {
			// Every index reports the same name and string type, which is what makes each element
			// appear as a string child regardless of its position.
			info.name = "string";
			info.type = PropertyInfo.STRING_CLASS;
		}

		@Override
		public void setProperty(int index, Object value) {
			// Appends the value's text instead of storing it at the given index, so filling an
			// instance through this method builds it in call order; a null value throws
			// NullPointerException on toString.
			add(value.toString());
		}
	}
	/**
	 * Integer counterpart of IDs: elements are written as children named int with integer type, as
	 * used for the pUserIds parameter.
	 */
	public static class IntIDs extends Vector<Integer> implements KvmSerializable {

		private static final long serialVersionUID = -1166006770093411055L;

		@Override
		public Object getProperty(int index) {
			return get(index);
		}

		@Override
		public int getPropertyCount() {
			return size();
		}

		@Override
		public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info) {
			info.name = "int";
			info.type = PropertyInfo.INTEGER_CLASS;
		}

		@Override
		public void setProperty(int index, Object value) {
			// Casts instead of converting, so a value that is not an Integer, for example the
			// string 5, throws ClassCastException, and like IDs it appends rather than storing at
			// the index.
			add((Integer) value);
		}
	}
	/**
	 * Non-static inner class, so every instance is tied to a ServiceFacade instance;
	 * getApplicationSettings creates and fills it through its setters. Its getters return the
	 * stored list objects themselves, so a caller that modifies a returned list changes the
	 * settings object.
	 */
	public class MobileAppSettings {

		private String webcastLatestAvaileableURL;

		private String webcastAvailableAllURL;

		private String webcastPlayerBaseURL;

		private String welcomeMessage;

		private String country;

		private String city;

		private List<ProfileImageSize> supportedProfileImageSizes;

		private List<String> requiredProfileContactFields;

		private List<Integer> communityAllowedPostProgramTypes;

		private int votingOptions;

		private boolean votingAllowed;

		private String appReplyEmailAddress;

		private String dateFormat;

		private String timeFormat;

		private String dateTimeFormat;

		public String getWebcastLatestAvaileableURL() {
			return webcastLatestAvaileableURL;
		}

		public void setWebcastLatestAvaileableURL(String webcastLatestAvaileableURL) {
			this.webcastLatestAvaileableURL = webcastLatestAvaileableURL;
		}

		public String getWebcastAvailableAllURL() {
			return webcastAvailableAllURL;
		}

		public void setWebcastAvailableAllURL(String webcastAvailableAllURL) {
			this.webcastAvailableAllURL = webcastAvailableAllURL;
		}

		public String getWebcastPlayerBaseURL() {
			return webcastPlayerBaseURL;
		}

		public void setWebcastPlayerBaseURL(String webcastPlayerBaseURL) {
			this.webcastPlayerBaseURL = webcastPlayerBaseURL;
		}

		public String getWelcomeMessage() {
			return welcomeMessage;
		}

		public void setWelcomeMessage(String welcomeMessage) {
			this.welcomeMessage = welcomeMessage;
		}

		public String getCountry() {
			return country;
		}

		public void setCountry(String country) {
			this.country = country;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public List<ProfileImageSize> getSupportedProfileImageSizes() {
			return supportedProfileImageSizes;
		}

		public void setSupportedProfileImageSizes(List<ProfileImageSize> supportedProfileImageSizes) {
			this.supportedProfileImageSizes = supportedProfileImageSizes;
		}

		public List<String> getRequiredProfileContactFields() {
			return requiredProfileContactFields;
		}

		public void setRequiredProfileContactFields(List<String> requiredProfileContactFields) {
			this.requiredProfileContactFields = requiredProfileContactFields;
		}

		public List<Integer> getCommunityAllowedPostProgramTypes() {
			return communityAllowedPostProgramTypes;
		}

		public void setCommunityAllowedPostProgramTypes(List<Integer> communityAllowedPostProgramTypes) {
			this.communityAllowedPostProgramTypes = communityAllowedPostProgramTypes;
		}

		public int getVotingOptions() {
			return votingOptions;
		}

		public void setVotingOptions(int votingOptions) {
			this.votingOptions = votingOptions;
		}

		public boolean isVotingAllowed() {
			return votingAllowed;
		}

		public void setVotingAllowed(boolean votingAllowed) {
			this.votingAllowed = votingAllowed;
		}

		public String getAppReplyEmailAddress() {
			return appReplyEmailAddress;
		}

		public void setAppReplyEmailAddress(String appReplyEmailAddress) {
			this.appReplyEmailAddress = appReplyEmailAddress;
		}

		public String getDateFormat() {
			return dateFormat;
		}

		public void setDateFormat(String dateFormat) {
			this.dateFormat = dateFormat;
		}

		public String getTimeFormat() {
			return timeFormat;
		}

		public void setTimeFormat(String timeFormat) {
			this.timeFormat = timeFormat;
		}

		public String getDateTimeFormat() {
			return dateTimeFormat;
		}

		public void setDateTimeFormat(String dateTimeFormat) {
			this.dateTimeFormat = dateTimeFormat;
		}
	}

	/**
	 * Non-static inner class describing one supported profile image size; getApplicationSettings
	 * fills it with the Id, Name, Width and Height values of the reply, the last two parsed as
	 * doubles.
	 */
	public class ProfileImageSize {
		private String id;

		private String name;

		private double width;

		private double height;

		/**
		 * Leaves the id and name null and both dimensions at 0.0, and there are no setters, so an
		 * instance made this way keeps those values.
		 */
		public ProfileImageSize() {
		}

		public ProfileImageSize(String id, String name, double width, double height) {
			this.id = id;
			this.name = name;
			this.width = width;
			this.height = height;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public double getWidth() {
			return width;
		}

		public double getHeight() {
			return height;
		}
	}
	/**
	 * Non-static inner class for one webcast resolution; instances come from
	 * getAvailableWebcastResolutions, and only getId is read by the list-based getWebcastUrl.
	 */
	public class WebcastResolution {
		private String id;

		private String key;

		private String name;

		private double width;

		private double height;

		public WebcastResolution(String id, String key, String name, double width, double height) {
			this.id = id;
			this.key = key;
			this.name = name;
			this.width = width;
			this.height = height;
		}

		public String getId() {
			return id;
		}

		public String getKey() {
			return key;
		}

		public String getName() {
			return name;
		}

		public double getWidth() {
			return width;
		}

		public double getHeight() {
			return height;
		}
	}

	/**
	 * Static nested name and value pair; SaveStatistics writes each instance as a MethodData
	 * element with ParameterName and ParameterValue children.
	 */
	public static class MethodeData{

		private String parameterName;

		private String parameterValue;

		public MethodeData() {

		}

		public MethodeData(String parameterName, String parameterValue){
			this.parameterName = parameterName;
			this.parameterValue = parameterValue;
		}

		public String getParameterValue() {
			return parameterValue;
		}

		public void setParameterValue(String parameterValue) {
			this.parameterValue = parameterValue;
		}

		public String getParameterName() {
			return parameterName;
		}

		public void setParameterName(String parameterName) {
			this.parameterName = parameterName;
		}
	}

	/**
	 * Static nested record read by SaveStatistics through its getters; each field becomes one
	 * child of the pStatisticParameter element, and methodeData has to be non-null when the record
	 * is sent, because SaveStatistics iterates it.
	 */
	public static class StatisticsParameter {
		private long elapsedMilliseconds;

		private int eventID;

		/**
		 * An Integer rather than an int, so a record can carry no login id; the no-argument
		 * constructor leaves it null.
		 */
		private Integer loginID;

		private List<MethodeData> methodeData;

		private String methodeName;

		private String mobileDeviceEventId;

		private boolean wasSuccessful;

		public StatisticsParameter() {
		}

		public StatisticsParameter(long elapsedMilliseconds, int eventID, Integer loginID, List<MethodeData> methodeData, String methodeName, String mobileDeviceEventId, boolean wasSuccessful) {
			this.elapsedMilliseconds = elapsedMilliseconds;
			this.eventID = eventID;
			this.loginID = loginID;
			this.methodeData = methodeData;
			this.methodeName = methodeName;
			this.mobileDeviceEventId = mobileDeviceEventId;
			this.wasSuccessful = wasSuccessful;
		}

		public long getElapsedMilliseconds() {
			return elapsedMilliseconds;
		}

		public int getEventID() {
			return eventID;
		}

		public Integer getLoginID() {
			return loginID;
		}

		public List<MethodeData> getMethodeData() {
			return methodeData;
		}

		public String getMethodeName() {
			return methodeName;
		}

		public String getMobileDeviceEventId() {
			return mobileDeviceEventId;
		}

		public boolean isWasSuccessful() {
			return wasSuccessful;
		}

		public void setElapsedMilliseconds(long elapsedMilliseconds) {
			this.elapsedMilliseconds = elapsedMilliseconds;
		}

		public void setEventID(int eventID) {
			this.eventID = eventID;
		}

		public void setLoginID(Integer loginID) {
			this.loginID = loginID;
		}

		public void setMethodeData(List<MethodeData> methodeData) {
			this.methodeData = methodeData;
		}

		public void setMethodeName(String methodeName) {
			this.methodeName = methodeName;
		}

		public void setMobileDeviceEventId(String mobileDeviceEventId) {
			this.mobileDeviceEventId = mobileDeviceEventId;
		}

		public void setWasSuccessful(boolean wasSuccessful) {
			this.wasSuccessful = wasSuccessful;
		}

	}


	/**
	 * Non-static inner class filled by getVersioningData; supportedVersions is set to a new list
	 * there, which is empty when the reply has no SupportedVersions element.
	 */
	public class VersionData {
		private String currentVersion;
		private String revisionVersion;
		private List<String> supportedVersions;

		public VersionData() {
		}

		public VersionData(String currentVersion, String revisionVersion, List<String> supportedVersions) {
			this.currentVersion = currentVersion;
			this.revisionVersion = revisionVersion;
			this.supportedVersions = supportedVersions;
		}

		public String getCurrentVersion() {
			return currentVersion;
		}

		public String getRevisionVersion() {
			return revisionVersion;
		}

		public List<String> getSupportedVersions() {
			return supportedVersions;
		}

		public void setCurrentVersion(String currentVersion) {
			this.currentVersion = currentVersion;
		}

		public void setRevisionVersion(String revisionVersion) {
			this.revisionVersion = revisionVersion;
		}

		public void setSupportedVersions(List<String> supportedVersions) {
			this.supportedVersions = supportedVersions;
		}
	}
	/**
	 * Non-static inner class built by getAllTitles from the Id, Name, Description and Anrede
	 * children of each reply element; it has no setters, so the values are fixed at construction.
	 */
	public class MobileTitle {
		private int id;
		private String name;
		private String description;
		private String anrede;

		public MobileTitle(int id, String name, String description, String anrede) {
			this.id = id;
			this.name = name;
			this.description = description;
			this.anrede = anrede;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public String getAnrede() {
			return anrede;
		}
	}

	/**
	 * Non-static inner class built by parseMobileContactData; all eleven values are set in the
	 * constructor and there are no setters.
	 */
	public class MobileContactData {
		private String communityUserId;
		private String firstname;
		private String surname;
		/**
		 * Filled by the ServiceUtility date parser from the Birthday element; savePersonalProfile
		 * omits the birthday parameter when its own argument is null.
		 */
		private Date birthday;
		/**
		 * A Boolean object, so gender can be absent (null) as well as true or false, depending on
		 * what ServiceUtility.parseBoolean returns for the Gender element.
		 */
		private Boolean gender;
		private int titleId;
		private String barcodeUrl;
		private String city;
		private int countryId;
		private String street;
		private String zipCode;

		public MobileContactData(String communityUserId, String firstname,String surname, Date birthday, Boolean gender, int titleId, String barcodeUrl, String city, int countryId, String street, String zipCode) {
			this.communityUserId = communityUserId;
			this.firstname = firstname;
			this.surname = surname;
			this.birthday = birthday;
			this.gender = gender;
			this.titleId = titleId;
			this.barcodeUrl = barcodeUrl;
			this.city = city;
			this.countryId = countryId;
			this.street = street;
			this.zipCode = zipCode;
		}

		public String getCommunityUserId() {
			return communityUserId;
		}

		public String getFirstname() {
			return firstname;
		}

		public String getSurname() {
			return surname;
		}

		public Date getBirthday() {
			return birthday;
		}

		public Boolean getGender() {
			return gender;
		}

		public int getTitleId() {
			return titleId;
		}

		public String getBarcodeUrl() {
			return barcodeUrl;
		}

		public String getCity() {
			return city;
		}

		public int getCountryId() {
			return countryId;
		}

		public String getStreet() {
			return street;
		}

		public String getZipCode() {
			return zipCode;
		}
	}

	/**
	 * Non-static inner class built by getAllCountries; shortName holds the reply's Short element.
	 */
	public class MobileCountry {
		private int countryId;
		private String name;
		private String shortName;

		public MobileCountry(int countryId, String name, String shortName) {
			this.countryId = countryId;
			this.name = name;
			this.shortName = shortName;
		}

		public int getCountryId() {
			return countryId;
		}

		public String getName() {
			return name;
		}

		public String getShortName() {
			return shortName;
		}
	}

	/**
	 * Pairs the photo bytes with the user id string from the same reply element; the array is
	 * stored and returned as given.
	 */
	public class MobileUserPhoto {

		private byte[] photo;
		private String userId;

		public MobileUserPhoto(byte[] photo, String userId) {
			this.photo = photo;
			this.userId = userId;
		}

		public byte[] getPhoto() {
			return photo;
		}

		public String getUserId() {
			return userId;
		}
	}

	/**
	 * Non-static inner class for the result of getProgramItemVoteStatistics; the constructor
	 * parameter userVoted fills the usersVoted field.
	 */
	public class MobileCommunityVoteStatistics {
		private double average;
		private int usersVoted;

		public MobileCommunityVoteStatistics(double average, int userVoted) {
			this.average = average;
			this.usersVoted = userVoted;
		}

		public double getAverage() {
			return average;
		}

		public int getUsersVoted() {
			return usersVoted;
		}
	}

	/**
	 * Static nested class filled by the four post-listing methods through its setters. None of
	 * those parsing methods set userPhoto or program, so both stay null unless a caller sets them.
	 */
	public static class MobileCommunityPost implements Comparable<MobileCommunityPost> {
		private String id;
        private String userId;
        private String content;
        private Integer programItemId;
        /**
         * Stays null when the Posted value could not be parsed, which compareTo treats as earlier
         * than any dated post.
         */
        private Date posted;
		private MobileContactData userDetails;
		private Bitmap userPhoto;
		private PresentableItem program;

        public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public Integer getProgramItemId() {
			return programItemId;
		}

		public void setProgramItemId(Integer programItemId) {
			this.programItemId = programItemId;
		}

		public MobileContactData getUserDetails() {
			return userDetails;
		}

		public void setUserDetails(MobileContactData userDetails) {
			this.userDetails = userDetails;
		}

		public Date getPosted() {
			return posted;
		}

		public void setPosted(Date posted) {
			this.posted = posted;
		}

        /**
         * Orders posts by posted date, oldest first, with undated posts before dated ones and any
         * post after a null argument. Posts dated 10:00 and 09:00 plus one undated post sort as
         * undated, 09:00, 10:00; two undated posts compare as equal.
         */
        @Override
        public int compareTo(MobileCommunityPost another) {
            if (another != null) {
            	if (posted == null) {
            		return (another.posted == null)? 0 : -1;
            	} else {
                    return (another.posted != null)? posted.compareTo(another.posted) : 1;
                }
            } else {
                return 1;
            }
        }

		public Bitmap getUserPhoto() {
			return userPhoto;
		}

		public void setUserPhoto(Bitmap userPhoto) {
			this.userPhoto = userPhoto;
		}

		public PresentableItem getProgram() {
			return program;
		}

		public void setProgram(PresentableItem program) {
			this.program = program;
		}
	}

	/**
	 * Non-static inner class holding a downloaded file's name, type and content; the no-argument
	 * constructor leaves all three null, and there are no setters.
	 */
	public class FileInformation {
		private String fileName;
		private String fileType;
		private byte[] fileData;

		public FileInformation() {
		}

		public FileInformation(String fileName, String fileType, byte[] fileData) {
			this.fileName = fileName;
			this.fileType = fileType;
			this.fileData = fileData;
		}

		public String getFileName() {
			return fileName;
		}

		public String getFileType() {
			return fileType;
		}

		public byte[] getFileData() {
			return fileData;
		}
	}

	/**
	 * Non-static inner class returned by the cache-info methods; eventID, lastUpdate and fileUrl
	 * come from the EventId, LastUpdate and FileUrl elements of the reply.
	 */
	public class EventProgramCache {
		private int eventID;
		private Date lastUpdate;

		private String fileUrl;

		public EventProgramCache() {
		}

		public EventProgramCache(int eventID, Date lastUpdate, String fileUrl) {
			this.eventID = eventID;
			this.lastUpdate = lastUpdate;
			this.fileUrl = fileUrl;
		}


		public int getEventID() {
			return eventID;
		}

		public Date getLastUpdate() {
			return lastUpdate;
		}

		/**
		 * Accessor for fileUrl; its name starts with a lowercase f, so callers must use getfileUrl
		 * as written.
		 */
		public String getfileUrl() {
			return fileUrl;
		}
	}
}
