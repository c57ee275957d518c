/*
 * Sends a refund request as XML over HTTPS using a client certificate. The XML body is wrapped in
 * a RefundRequest, and the certificate is loaded into HttpManager under an alias. The request is
 * then sent using that alias. The response bytes are stored in the request object, and getResult
 * either turns them into a string or logs the status.
 */
package com.test;

import com.quavinor.ss.lib.tools.CollectionBuilder;
import com.quavinor.ss.lib.tools.L;
import com.quavinor.ss.lib.tools.http.GenericRequest;
import com.quavinor.ss.lib.tools.http.HttpHelper;
import com.quavinor.ss.lib.tools.http.HttpManager;

import java.util.Map;

public class SSLTest {
	public static void main(String[] args) {
		String content = "<xml><appid><![CDATA[YOUR_APP_ID]]></appid>"
				+ "<mch_id><![CDATA[YOUR_MCH_ID]]></mch_id>"
				+ "<nonce_str><![CDATA[vC15815SqM4g1yT32qxL55mq3pav6O5J]]></nonce_str>"
				+ "<op_user_id><![CDATA[YOUR_MCH_ID]]></op_user_id>"
				+ "<out_refund_no><![CDATA[1da777fa-5cfe-42c0-96c4-92e0af7e]]></out_refund_no>"
				+ "<refund_fee><![CDATA[1]]></refund_fee>"
				+ "<sign><![CDATA[2A5332A83BDCA69D0341CDC21E8E7413]]></sign>"
				+ "<total_fee><![CDATA[1]]></total_fee>"
				+ "<transaction_id><![CDATA[4005842001201701237303396002]]></transaction_id>"
				+ "</xml>";

		RefundRequest req = new RefundRequest(content);

		HttpHelper helper = new HttpManager();

		// The alias given here must match the one passed to requestHttps below, or the loaded
		// certificate is not the one used.
		helper.loadCertificate("apiclient_cert.p12", "YOUR_CERT_PASSWORD", "testCert");
		L.w("load done");

		helper.requestHttps("testCert", req);

		L.w("result:", req.getResult());
	}

	static class RefundRequest extends GenericRequest<String> {
		final String content;

		protected RefundRequest(String content) {
			super(GenericRequest.Method.POST);
			this.content = content;
		}

		@Override
		public String getContentType() {
			return "text/plain;charset=UTF-8";
		}

		@Override
		public String getUserAgent() {
			return "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/55.0.2883.87 Safari/537.36";
		}

		@Override
		public String getUrl() {
			return "https://api.mch.weixin.qq.com/secapi/pay/refund";
		}

		@Override
		public Map<String, String> getHeaders() {
			// Extra headers are built through the shared map builder and sent with the request.
			return CollectionBuilder.<String>mapBuilder().put("Cache-Control", "max-age=0")
					.put("Host", "api.mch.weixin.qq.com").getMap();
		}

		@Override
		public byte[] getBody() {
			return content.getBytes();
		}

		public String getResult() {
			// result holds the raw response bytes; when it is null, the request status is logged
			// instead and null is returned.
			if (result != null) {
				String re = new String(result);
				L.w("ret:", re);
				return re;
			} else {
				L.w("what's wrong:", super.getStatus());
			}
			return null;
		}
	}
}
