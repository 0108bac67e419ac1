/*
 * Reads scene data out of compiled Android XML resources with a pull parser. getHeadInfoFromXml
 * returns the text of the sceneNum and allDrawableName elements, and parseDetailsToBaseClassType
 * builds one BaseClass per scene with its image and instruction entries. Each scene sits between
 * start and end tags and is filled only when its screen value equals a running 1-based scene
 * counter. Fractional coordinates and sizes are scaled by the Global screen dimensions. The only
 * state the two methods share is the Context from the constructor.
 */
package com.cyterex.areyouidiot.yhk;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.cyterex.areyouidiot.util.Global;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParseXml{

	Context context;

	public ParseXml(Context mContext){
		context = mContext;
	}
	public String[] getHeadInfoFromXml(int xml){
		// Both slots start as empty strings, so a missing sceneNum yields "" in slot 0 rather than
		// null.
		String[] HeadInfo=new String[2];
		for(int i=0;i<2;i++)
			HeadInfo[i]=new String();
		try (XmlResourceParser xmlParser=context.getResources().getXml(xml)) {
			int eventType=xmlParser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
					case XmlPullParser.START_TAG:
						String tagName=xmlParser.getName();
						if("sceneNum".equals(tagName))
							HeadInfo[0]=xmlParser.nextText();
						if("allDrawableName".equals(tagName)){
							HeadInfo[1]=xmlParser.nextText();
							// Parsing stops here, so sceneNum is only captured if it comes before
							// allDrawableName in the document.
							return HeadInfo;
						}
				}
				eventType=xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		// Reached when allDrawableName never appears or the parse throws, so callers must handle
		// null.
		return null;
	}
	
	public BaseClass[] parseDetailsToBaseClassType(int xml,int SceneNum){
		// SceneNum must be at least 1, because the next statement indexes slot 0 outside the try
		// block.
		BaseClass[] baseClassType=new BaseClass[SceneNum];
		for(int i=0;i<SceneNum;i++)
			baseClassType[i] = new BaseClass();
		// The first scene gets three empty image slots by default, which an imageNum tag replaces.
		baseClassType[0].setImageDetails(new ImageViewDetails[3]);
		boolean Find=false;
		try (XmlResourceParser xmlParser=context.getResources().getXml(xml)) {
			boolean Divide=false;
			int eventType=xmlParser.getEventType();
			// tmpNum is the 1-based scene currently being filled, so its data goes to index
			// tmpNum-1.
			int tmpNum=1;
			// The -1 starting indexes become 0 when the count tag is read. A height tag then
			// closes each entry. For example, imageNum 2 fills slots 0 and 1, after which
			// imgLocation is 2 and later image tags are ignored.
			int imgLocation=-1,imgNum=0,textLocation=-1,textNum=0;
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch(eventType){
				case XmlPullParser.START_TAG:
					String tagName=xmlParser.getName();
					if("start".equals(tagName))
						Divide=true;
					if("screen".equals(tagName)){
						// The screen text must match the counter: the second start/end block needs
						// screen 2. Text that is not a number throws, and the catch below returns
						// the partly filled array.
						if(tmpNum==Integer.parseInt(xmlParser.nextText()))
							Find=true;
					}
					if(Find&&Divide&&"Reuse".equals(tagName))
						baseClassType[tmpNum-1].setReuse(Boolean.parseBoolean(xmlParser.nextText()));
					if(Find&&Divide&&"imageNum".equals(tagName))
					{
						imgNum=Integer.parseInt(xmlParser.nextText());
						baseClassType[tmpNum-1].setImageDetails(new ImageViewDetails[imgNum]);
						for(int j=0;j<imgNum;j++){
							baseClassType[tmpNum-1].getImageDetails()[j] = new ImageViewDetails();
						}
						baseClassType[tmpNum-1].setImageNum(imgNum);
						imgLocation++;
					}
					if(Find&&Divide&&"instructionNum".equals(tagName))
					{
						
						textNum=Integer.parseInt(xmlParser.nextText());
						baseClassType[tmpNum-1].setInstruction(new InstructionClass[textNum]);
						for(int j=0;j<textNum;j++)
							baseClassType[tmpNum-1].getInstruction()[j] = new InstructionClass();
						baseClassType[tmpNum-1].setInstructionNum(textNum);
						textLocation++;
					}
					if(Find&&Divide&&"instruction".equals(tagName)&&textLocation<textNum)
						baseClassType[tmpNum-1].getInstruction()[textLocation].setSrc(xmlParser.nextText());
					if(Find&&Divide&&"ins_X".equals(tagName)&&textLocation<textNum)
					{
						// The fraction is multiplied and then truncated. For example, 0.25 with
						// screenWidth 1080 gives 270.
						int x=(int)(Float.parseFloat(xmlParser.nextText())*Global.screenWidth);
						baseClassType[tmpNum-1].getInstruction()[textLocation].setPoint_x(x);
					}
					if(Find&&Divide&&"ins_Y".equals(tagName)&&textLocation<textNum)
					{
						int y=(int)(Float.parseFloat(xmlParser.nextText())*Global.screenHeight);
						baseClassType[tmpNum-1].getInstruction()[textLocation].setPoint_y(y);
					}
					if(Find&&Divide&&"ins_width".equals(tagName)&&textLocation<textNum){					
						// Width and height are scaled by screenHeight, not screenWidth.
						int x=(int)(Float.parseFloat(xmlParser.nextText())*Global.screenHeight);
						baseClassType[tmpNum-1].getInstruction()[textLocation].setWidth(x);
					}
					if(Find&&Divide&&"ins_height".equals(tagName)&&textLocation<textNum){
						int x=(int)(Float.parseFloat(xmlParser.nextText())*Global.screenHeight);
						baseClassType[tmpNum-1].getInstruction()[textLocation].setHeight(x);
						// ins_height completes one instruction and moves to the next slot.
						textLocation++;
					}
					if(Find&&Divide&&"imageView".equals(tagName)&&imgLocation<imgNum)
						baseClassType[tmpNum-1].getImageDetails()[imgLocation].setTag(xmlParser.nextText());
					if(Find&&Divide&&"src".equals(tagName)&&imgLocation<imgNum)
						baseClassType[tmpNum-1].getImageDetails()[imgLocation].setSrc(xmlParser.nextText());
					if(Find&&Divide&&"pointX".equals(tagName)&&imgLocation<imgNum)
					{
						int x=(int)(Float.parseFloat(xmlParser.nextText())*Global.screenWidth);
						baseClassType[tmpNum-1].getImageDetails()[imgLocation].setPoint_x(x);
					}
					if(Find&&Divide&&"pointY".equals(tagName)&&imgLocation<imgNum)
					{
						int y=(int)(Float.parseFloat(xmlParser.nextText())*Global.screenHeight);
						baseClassType[tmpNum-1].getImageDetails()[imgLocation].setPoint_y(y);
					}
					if(Find&&Divide&&"width".equals(tagName)&&imgLocation<imgNum){
						int x=(int)(Float.parseFloat(xmlParser.nextText())*Global.screenHeight);
						baseClassType[tmpNum-1].getImageDetails()[imgLocation].setWidth(x);
					}
					if(Find&&Divide&&"height".equals(tagName)&&imgLocation<imgNum){
						int x=(int)(Float.parseFloat(xmlParser.nextText())*Global.screenHeight);
						baseClassType[tmpNum-1].getImageDetails()[imgLocation].setHeight(x);
						imgLocation++;
					}
					if(Find&&Divide&&"answer".equals(tagName))
						baseClassType[tmpNum-1].setAnswer(xmlParser.nextText());
					// Every end tag advances the scene counter and resets the per-scene indexes,
					// whether or not the scene matched.
					if("end".equals(tagName))
					{
						{
							Find=false;
							Divide=false;
							imgLocation=-1;
							imgNum=0;
							textLocation=-1;
							textNum=0;
							tmpNum++;
						}
					}
					break;
				}
				eventType=xmlParser.next();
			}
			return baseClassType;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		// After a caught exception, scenes not yet reached keep their default BaseClass values.
		return baseClassType;
	}
}
