package com.quavinor.ss.lib.tools.http;

import com.quavinor.ss.lib.tools._base.GenericHelper;
import com.quavinor.ss.lib.tools.http.HttpRequest.UploadRequest;

public interface HttpHelper extends GenericHelper {

	/**
	 * Keystore type used when loading client certificates.
	 */
	static final String CERT_FORMAT = "PKCS12";

	int request(GenericRequest<?> request);

	/**
	 * load certificate
	 *
	 * @param certPath
	 *            cer path
	 * @param password
	 *            password
	 * @param certName
	 *            cert name
	 */
	void loadCertificate(String certPath, String password, String certName);

	/**
	 * Sends the request over HTTPS using a certificate loaded earlier through loadCertificate.
	 */
	int requestHttps(String originRequest, GenericRequest<?> req);

	/**
	 * call file download.
	 *
	 * @param downloadRequest
	 *            download info.
	 */
	int download(GenericDownloadRequest downloadRequest);

	int uploadMultipart(UploadRequest uploadRequest);
}
