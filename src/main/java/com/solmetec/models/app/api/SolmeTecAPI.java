/*
 * Carries out one model run against a SolmeTec server over HTTP for a build and reports success as
 * a boolean. perform takes the host, port and scheme from the bean's URL through getHost, the path
 * prefix through getAppContext and the query-style part through getUrlParameters. It then posts an
 * exec request whose form body carries the run description with its placeholders filled in, along
 * with the mode, case, categories and credentials. The JSON reply decides the result, and unless
 * it holds an error a close request for the model follows on the same client. Each step is logged
 * to the build listener, and any exception turns the result false.
 */
package com.solmetec.models.app.api;

import hudson.Launcher;
import hudson.model.AbstractBuild;
import hudson.model.BuildListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.Args;
import org.json.JSONObject;

public class SolmeTecAPI {

    private SolmeTecBean bean;
    private AbstractBuild build;
    private Launcher launcher;
    private BuildListener listener;

    public SolmeTecAPI(final SolmeTecBean bean, final AbstractBuild build, final Launcher launcher, final BuildListener listener){
        this.bean = bean;
        this.build = build;
        this.launcher = launcher;
        this.listener = listener;
    }

    public boolean perform() {
       boolean result = true;
      if(null != bean) {
        listener.getLogger().println("bean#" + bean);
        try (CloseableHttpClient httpClient = HttpClientBuilder.create().build()) {
          HttpHost httpHost = getHost();

          String params = getUrlParameters(listener);
          if (null != params && params.length() > 0) {
            listener.getLogger().println("/" + getAppContext() + "/app=websvc&action=exec&" + params);
            String appContext=getAppContext();
            // A URL with nothing after host and port gives an empty context, so the default MbtSvr
            // is used.
            if(appContext==null || appContext.length()<=0){
              appContext="MbtSvr";
            }

            // The operation and the query-style parameters form part of the request path, while
            // the form fields below travel in the POST body.
            HttpPost httpPostRequest = new HttpPost("/" + appContext + "/app=websvc&action=exec&" + params);

                /*[SolmeTec API] execute model*/
            List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
            SimpleDateFormat ft;
            // Placeholders are replaced in a local copy, so the bean's runId keeps its template
            // for the next build; a null runId throws here and the step fails through the catch
            // below.
            String runId = bean.getRunId();

            // $now becomes the local date and time as yyyy-MM-dd HH:mm:ss, $today the date alone
            // and $timestamp epoch milliseconds; each replace fills every occurrence of its
            // marker.
            if(runId.contains("$now")){
              ft = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
              Date dt = new Date();
              runId = runId.replace("$now", ft.format(dt));
            }
            if(runId.contains("$today")){
              ft = new SimpleDateFormat ("yyyy-MM-dd");
              Date dt = new Date();
              runId = runId.replace("$today", ft.format(dt));
            }
            if(runId.contains("$timestamp")){
              Date dt = new Date();
              runId = runId.replace("$timestamp", "" + dt.getTime());
            }
            if(runId.contains("$rand")){
              Random rand = new Random();
              // nextInt(Integer.MAX_VALUE - 1) yields 0 to 2147483645, so adding 1 gives 1 to
              // 2147483646 and never 0; the same number fills every $rand.
              int randomNumber = rand.nextInt(Integer.MAX_VALUE - 1) + 1;
              runId = runId.replace("$rand", "" + randomNumber);
            }
            if(runId.contains("$hostName")){
              // Uses the name of the machine running this code; an unresolvable local host throws
              // and fails the step.
              runId = runId.replace("$hostName", InetAddress.getLocalHost().getHostName());
            }

            // The password must stay the last field added, because the log line below drops only
            // the last entry.
            postParameters.add(new BasicNameValuePair("Jenkins", "Y"));
            postParameters.add(new BasicNameValuePair("statDesc", runId));
            postParameters.add(new BasicNameValuePair("mbtMode", bean.getMbtMode()));
            postParameters.add(new BasicNameValuePair("mcase", bean.getmCase()));
            postParameters.add(new BasicNameValuePair("catCodes", bean.getCategoryCode()));
            postParameters.add(new BasicNameValuePair("userid", bean.getLoginId()));
            postParameters.add(new BasicNameValuePair("password", bean.getPassword()));
            httpPostRequest.setEntity(new UrlEncodedFormEntity(postParameters));

            listener.getLogger().println("solmetec server: " + httpHost);
            listener.getLogger().println("get url: " + httpPostRequest);
            // the password is the last parameter and is kept out of the log
            listener.getLogger().println("post parameters:  " + postParameters.subList(0, postParameters.size() - 1));
            HttpResponse httpResponse = httpClient.execute(httpHost, httpPostRequest);
            StringBuffer responseString;
            String line = null;
            BufferedReader rd;

            /*[SolmeTec API] Model execution response*/
            listener.getLogger().println("------------------Begining of  Execute Model Response----------------------");
            listener.getLogger().println(httpResponse.getStatusLine());
            // Lines are joined without separators before parsing; a body that is not a JSON object
            // throws and the step fails.
            rd = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
            responseString = new StringBuffer("");
            line = null;
            while ((line = rd.readLine()) != null) {
              responseString.append(line);
            }
            JSONObject jsonObject = new JSONObject(responseString.toString());
            listener.getLogger().println(jsonObject.toString(4));
            // An error key means the server refused the run: its message is logged, the step fails
            // and no close request is sent.
            if(!jsonObject.has("error")){
              JSONObject modelExec = jsonObject.getJSONObject("modelExec");
              // Only the status text "failed" makes the result false; any other status leaves it
              // true, while a missing modelExec or status throws and fails the step.
              String modelExecutionStatus = modelExec.getString("status");

              listener.getLogger().println("Model Execution Status ->"+modelExecutionStatus);

              if(modelExecutionStatus.equals("failed")){
                result=false;
              }
              listener.getLogger().println("----------------Ending of  Execute Model Response-----------------------");


              /*[SolmeTec API] close model execution*/
              httpPostRequest = new HttpPost("/"+appContext+"/app=websvc&action=close"+"&model="+URLEncoder.encode(bean.getModelName(), StandardCharsets.UTF_8));
              // The close request names the model again, URL-encoded, and its response is only
              // logged, so it never changes the result.
              listener.getLogger().println("executing request to " + httpHost);
              listener.getLogger().println("executing request to " + httpPostRequest);

              httpResponse = httpClient.execute(httpHost, httpPostRequest);

              listener.getLogger().println("---------------Begining of  Close Model Execution Response------------------------");
              listener.getLogger().println(httpResponse.getStatusLine());
              rd = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
              responseString = new StringBuffer("");
              line = null;
              while ((line = rd.readLine()) != null) {
                responseString.append(line);
              }
              listener.getLogger().println(responseString.toString());
              listener.getLogger().println("----------------Ending of  Close Model Execution Response------------------------");
            }
            else{
              listener.getLogger().println(jsonObject.getString("error"));
              result=false;
            }
          }

        } catch (Exception ex) {
          // Any failure, from a bad URL to network or parse errors, is printed, logged and makes
          // the step fail.
          ex.printStackTrace();
          listener.getLogger().println("Exception from server "+ex.getMessage());
          result = false;
        }
      }
      return result;
    }

    /**
     * Splits the URL by hand: an optional scheme before "://", a port after the last colon up to
     * the next slash, and the host before them; for scheme http the remaining text srv:8080/MbtSvr
     * has its last colon at 3 and next slash at 8, giving port 8080 and host srv.
     */
    private HttpHost getHost(){
      // Throws IllegalArgumentException for a null or empty URL or one containing whitespace,
      // which perform's catch turns into a failed step.
      Args.containsNoBlanks(bean.getUrl(), "HTTP Host");
      String text = bean.getUrl();
      String scheme = null;
      int schemeIdx = bean.getUrl().indexOf("://");
      if (schemeIdx > 0) {
        scheme = bean.getUrl().substring(0, schemeIdx);
        text = bean.getUrl().substring(schemeIdx+3);
      }

      int port = -1;
      int portIdx = text.lastIndexOf(":");
      int slshIdx=0;
      if(text.contains("/")){
        // With portIdx -1, indexOf searches from the start, so a URL without a port still finds
        // its first slash; srv/MbtSvr gives host srv.
        slshIdx = text.indexOf("/", portIdx);
      }
      if (portIdx > 0) {
        try {
          if(slshIdx>portIdx){
            port = Integer.parseInt(text.substring(portIdx + 1, slshIdx));
          }else{
            port = Integer.parseInt(text.substring(portIdx + 1));
          }

        } catch (NumberFormatException e) {
          // A non-numeric port, such as the empty text after a trailing colon, is reported as an
          // invalid host.
          throw new IllegalArgumentException("Invalid HTTP host: " + text);
        }
        text = text.substring(0, portIdx);
      } else if (slshIdx > 0) {
        text = text.substring(0, slshIdx);
      }
      // Port -1 lets HttpHost use the scheme's default port, and a null scheme is treated as http.
      return new HttpHost(text, port, scheme);
    }

    /**
     * Returns everything after the first slash that follows host and port, so srv:8080/MbtSvr
     * gives MbtSvr, and a URL with no path gives "".
     */
    private String getAppContext(){
      Args.containsNoBlanks(bean.getUrl(), "HTTP Host");
      String text = bean.getUrl();
      int schemeIdx = bean.getUrl().indexOf("://");
      if (schemeIdx > 0) {
        text = bean.getUrl().substring(schemeIdx+3);
      }

      int portIdx = text.lastIndexOf(":");
      int slshIdx=0;
      if(text.contains("/")){
        slshIdx = text.indexOf("/", portIdx);
      }
      if (slshIdx > 0) {
        return text.substring(slshIdx + 1);

      }
      return "";
    }

    /**
     * Model is URL-encoded but browser and options are copied as they are, so options must already
     * be a key=value fragment; model Demo Model, browser B and no options give
     * model=Demo+Model&browser=B&async=false&returnType=json.
     */
    private String getUrlParameters(BuildListener listener) {
        StringBuilder parameters = new StringBuilder();
        listener.getLogger().println("Getting Url Parameters");

        if (null != bean.getModelName() && bean.getModelName().length() > 0) {
            parameters.append("model").append("=").append(URLEncoder.encode(bean.getModelName(), StandardCharsets.UTF_8)).append("&");
        }

        if (bean.getBrowserType() != null && bean.getBrowserType().length() > 0) {
            parameters.append("browser").append("=").append(bean.getBrowserType()).append("&");
        }

        if (bean.getOptions() != null && bean.getOptions().length() > 0) {
            parameters.append(bean.getOptions()).append("&");
        }

        parameters.append("async").append("=").append(false).append("&");

        parameters.append("returnType").append("=").append("json");

        listener.getLogger().println(parameters.toString());
      return parameters.toString();
    }

}
